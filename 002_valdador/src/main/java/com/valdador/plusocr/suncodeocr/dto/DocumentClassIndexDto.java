/*
 * Holds a document class index's name and display name. It is immutable after the builder runs,
 * since only getters are generated.
 */
package com.valdador.plusocr.suncodeocr.dto;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import static lombok.AccessLevel.PRIVATE;

@Getter
@Builder
@FieldDefaults(level = PRIVATE)
public class DocumentClassIndexDto {

    String name;
    String displayName;

}
