/*
 * Jackson-bound choice from a chat completion response that keeps only its message and skips any
 * other JSON fields.
 */
package com.valdador.plusocr.suncodeocr.prompt.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChoiceDto {
    @Getter
    @Setter
    private MessageDto message;
}
