package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata object of one recognised attribute, such as {"value": "FV/1/2024", ...}. Only the
 * value is read; the other keys are collected so they do not fail the read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BaseAttributeMetadata {

    @JsonProperty("value")
    private String value;
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<>();

    public String getValue() {
        return value;
    }
}
