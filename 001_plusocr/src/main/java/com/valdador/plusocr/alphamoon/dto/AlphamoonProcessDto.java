package com.valdador.plusocr.alphamoon.dto;

/**
 * One process of the GET /processes list; its id is what documents are sent to.
 */
public class AlphamoonProcessDto {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

}
