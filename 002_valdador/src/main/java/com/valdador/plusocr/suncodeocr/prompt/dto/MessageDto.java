/*
 * Jackson-bound chat message holding its content text, role and an untyped refusal value; unknown
 * JSON fields are skipped.
 */
package com.valdador.plusocr.suncodeocr.prompt.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDto {
    @Setter
    @Getter
    private String content;
    @Setter
    @Getter
    private Object refusal;
    @Setter
    @Getter
    private String role;
}
