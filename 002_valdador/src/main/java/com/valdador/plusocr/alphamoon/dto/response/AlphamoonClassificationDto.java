/*
 * Mutable bean holding a document's class label plus two status objects, one for the
 * classification itself and one for its validation; every field stays null until its setter is
 * called.
 */
package com.valdador.plusocr.alphamoon.dto.response;

public class AlphamoonClassificationDto {

    private String documentClass;
    private AlphamoonStatusDto status;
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
