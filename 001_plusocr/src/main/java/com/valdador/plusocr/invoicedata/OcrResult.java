package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One document as the document-reading service returns it. A type of -1 means the service is
 * still reading it. Keys matching no field are collected, so they do not fail the read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OcrResult {

    @JsonProperty("type")
    private int type;
    @JsonProperty("description")
    private String description;
    @JsonProperty("attributes")
    private Attributes attributes;
    @JsonProperty("positions")
    private List<Position> positions = new ArrayList<>();
    /**
     * The raw body, set by the caller after the read.
     */
    @JsonIgnore
    private String json;
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<>();

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
