/*
 * Wraps a typed response body with its status, multi-valued headers and message. The constructor
 * is package-private, so code outside the package creates instances through the builder.
 */
package com.valdador.plusocr.suncodeocr.dto;

import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Getter
@Setter
public class ResponseWrapper<T> {

    private int status;
    private Map<String, List<String>> headers;
    private String message;
    private T body;
}
