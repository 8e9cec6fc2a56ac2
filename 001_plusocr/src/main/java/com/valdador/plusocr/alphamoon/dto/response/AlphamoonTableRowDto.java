/*
 * Despite its name, this holds one cell of a table row: its id, the header label of its column and
 * its text. mapResponse keys each row's map by header label and skips cells where either the label
 * or the text is null.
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
