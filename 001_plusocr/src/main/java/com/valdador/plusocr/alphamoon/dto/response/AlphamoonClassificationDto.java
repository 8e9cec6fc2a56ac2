/*
 * Mutable bean for the classification part of one document in the results response, holding the
 * detected class label and two status objects; the service's mapping reads none of it.
 */
package com.valdador.plusocr.alphamoon.dto.response;

public class AlphamoonClassificationDto {

    private String documentClass;
    private AlphamoonStatusDto status;
    /**
     * Uses the same status type as status but stays a separate value, so a document can be
     * classified yet fail validation.
     */
    private AlphamoonStatusDto validation;

    public String getDocumentClass() {
        return documentClass;
    }

    public AlphamoonStatusDto getStatus() {
        return status;
    }

    public AlphamoonStatusDto getValidation() {
        return validation;
    }

    public void setDocumentClass(String documentClass) {
        this.documentClass = documentClass;
    }

    public void setStatus(AlphamoonStatusDto status) {
        this.status = status;
    }

    public void setValidation(AlphamoonStatusDto validation) {
        this.validation = validation;
    }

}
