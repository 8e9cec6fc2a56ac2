package com.valdador.plusocr.alphamoon.dto.response;

import java.util.List;

/**
 * The body of GET /results/{collectionId}: one result per file of the collection.
 */
public class AlphamoonRootResponseDto {

    private List<AlphamoonResultDto> results;

    public List<AlphamoonResultDto> getResults() {
        return results;
    }

    public void setResults(List<AlphamoonResultDto> results) {
        this.results = results;
    }

}
