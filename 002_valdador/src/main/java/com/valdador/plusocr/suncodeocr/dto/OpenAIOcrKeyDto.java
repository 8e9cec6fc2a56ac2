/*
 * Describes one key to extract with OpenAI OCR: its type, format, allowed enum values, pattern and
 * table. Jackson skips name, targetType and descriptionKey when it reads or writes JSON.
 */
package com.valdador.plusocr.suncodeocr.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdador.pwfl.core.type.Type;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@Getter
@Builder
@FieldDefaults(level = PRIVATE)
public class OpenAIOcrKeyDto {

    String id;

    @JsonIgnore
    String name;
    String type;
    String format;
    List<String> enumValues;
    /**
     * The pattern is the only field with a setter, so it alone can change after the builder has
     * created the object.
     */
    @Setter
    String pattern;

    @JsonIgnore
    Type targetType;

    String tableName;

    @JsonIgnore
    String descriptionKey;

    boolean paidField;

}
