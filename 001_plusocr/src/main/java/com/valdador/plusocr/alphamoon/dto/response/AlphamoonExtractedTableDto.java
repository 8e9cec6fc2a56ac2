/*
 * One extracted table, given as an id and rows of cells.
 */
package com.valdador.plusocr.alphamoon.dto.response;

import java.util.List;

public class AlphamoonExtractedTableDto {

    private String id;
    /**
     * Each inner list is one row; its elements are the cells of that row, which mapResponse turns
     * into one map from header label to text.
     */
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
