/*
 * Holds a classification request's input, a configuration id and a list of file ids, with Lombok
 * generating getters and setters for both fields.
 */
package com.valdador.plusocr.suncodeocr.dto;

import lombok.Getter;
import lombok.Setter;

import java.util.List;

public class ClassifyDocumentsRequestDto {

    @Getter
    @Setter
    private String configurationId;

    @Getter
    @Setter
    private List<Long> fileId;

    public ClassifyDocumentsRequestDto() {
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through this
     * object.
     */
    public ClassifyDocumentsRequestDto(final String configurationId, final List<Long> fileId) {
        this.configurationId = configurationId;
        this.fileId = fileId;
    }
}
