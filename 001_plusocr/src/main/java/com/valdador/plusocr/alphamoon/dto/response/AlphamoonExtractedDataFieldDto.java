/*
 * One extracted value for a named field, with its raw text, confidence score and two statuses; a
 * list of these per field name sits in AlphamoonDocumentDto, and mapResponse reads only value from
 * the first entry.
 */
package com.valdador.plusocr.alphamoon.dto.response;

public class AlphamoonExtractedDataFieldDto {

    /**
     * A null value here becomes an empty string in the mapped result, because Collectors.toMap
     * rejects null values.
     */
    private String value;
    private String rawValue;
    /**
     * Primitive, so a missing confidence stays 0.0 instead of null.
     */
    private double confidence;
    private AlphamoonStatusDto status;
    private AlphamoonStatusDto validationStatus;

    public String getValue() {
        return value;
    }

    public String getRawValue() {
        return rawValue;
    }

    public double getConfidence() {
        return confidence;
    }

    public AlphamoonStatusDto getStatus() {
        return status;
    }

    public AlphamoonStatusDto getValidationStatus() {
        return validationStatus;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public void setConfidence(double confidence) {
        this.confidence = confidence;
    }

    public void setStatus(AlphamoonStatusDto status) {
        this.status = status;
    }

    public void setValidationStatus(AlphamoonStatusDto validationStatus) {
        this.validationStatus = validationStatus;
    }

}
