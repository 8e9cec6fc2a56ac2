/*
 * Mutable bean for one extracted table: an id and a list of rows, where each row is a list of
 * cells; mapResponse uses only the rows of the first table under its key.
 */
package com.valdador.plusocr.alphamoon.dto.response;

import java.util.List;

public class AlphamoonExtractedTableDto {

    private String id;
    private List<List<AlphamoonTableRowDto>> rows;

    public String getId() {
        return id;
    }

    public List<List<AlphamoonTableRowDto>> getRows() {
        return rows;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRows(List<List<AlphamoonTableRowDto>> rows) {
        this.rows = rows;
    }
}
