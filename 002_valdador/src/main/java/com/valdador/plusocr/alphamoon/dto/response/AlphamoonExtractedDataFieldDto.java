/*
 * Mutable bean for one extracted value of a named field: the cleaned value, the raw text, a
 * confidence score and two status objects. Of these, mapResponse reads only value, turning null
 * into an empty string.
 */
package com.valdador.plusocr.alphamoon.dto.response;

public class AlphamoonExtractedDataFieldDto {

    private String value;
    private String rawValue;
    /**
     * Primitive double, so it reads as 0.0 when never set rather than null.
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
