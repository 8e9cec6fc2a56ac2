/*
 * Mutable, builder-made holder for one chat completion request: system and user text, attachments,
 * response format and JSON schema.
 */
package com.valdador.plusocr.suncodeocr.prompt.dto;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Builder
@Getter
@Setter
public class ChatCompletionRequestDto {
    private String systemMessage;
    private String userMessage;
    private List<String> attachments;
    private String responseFormat;
    private String jsonSchema;
}
