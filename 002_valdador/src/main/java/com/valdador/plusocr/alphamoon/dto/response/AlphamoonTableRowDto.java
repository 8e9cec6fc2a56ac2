/*
 * Holds one cell of a table row: an id, the column header label and the cell text. mapResponse
 * keys each row's map by headerLabel and drops any cell whose label or text is null.
 */
package com.valdador.plusocr.alphamoon.dto.response;

public class AlphamoonTableRowDto {

    private String id;
    private String headerLabel;
    private String text;

    public String getId() {
        return id;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public String getText() {
        return text;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }

    public void setText(String text) {
        this.text = text;
    }
}
