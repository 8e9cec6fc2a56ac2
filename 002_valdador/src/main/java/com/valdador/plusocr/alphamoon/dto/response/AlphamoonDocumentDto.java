/*
 * Mutable bean for one document found in a processed file: its id and name, classification,
 * extracted fields and tables keyed by name, missing extractions and a status.
 * AlphamoonServiceImpl.mapResponse reads only the extracted data, the invoice_items_table entry of
 * the extracted tables and the status text. Nothing here validates content, so every field may
 * hold whatever was set or bound.
 */
package com.valdador.plusocr.alphamoon.dto.response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlphamoonDocumentDto {

    private String documentId;
    private String name;
    private AlphamoonClassificationDto classification;
    /**
     * Each field name maps to a list of candidate values; mapResponse keeps only the first element
     * of each list and skips names whose list is null or empty.
     */
    private Map<String, List<AlphamoonExtractedDataFieldDto>> extractedData;
    /**
     * mapResponse looks up the invoice_items_table key here directly, so this map has to be
     * present for that mapping to succeed.
     */
    private Map<String, List<AlphamoonExtractedTableDto>> extractedTables;
    /**
     * The only field with a non-null default, so a getter call returns an empty list when nothing
     * was set; its elements are untyped Object.
     */
    private List<Object> missingExtractions = new ArrayList<>();
    private AlphamoonStatusDto status;

    public String getDocumentId() {
        return documentId;
    }

    public String getName() {
        return name;
    }

    public AlphamoonClassificationDto getClassification() {
        return classification;
    }

    public Map<String, List<AlphamoonExtractedDataFieldDto>> getExtractedData() {
        return extractedData;
    }

    public Map<String, List<AlphamoonExtractedTableDto>> getExtractedTables() {
        return extractedTables;
    }

    public List<Object> getMissingExtractions() {
        return missingExtractions;
    }

    public AlphamoonStatusDto getStatus() {
        return status;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setClassification(AlphamoonClassificationDto classification) {
        this.classification = classification;
    }

    public void setExtractedData(Map<String, List<AlphamoonExtractedDataFieldDto>> extractedData) {
        this.extractedData = extractedData;
    }

    public void setExtractedTables(Map<String, List<AlphamoonExtractedTableDto>> extractedTables) {
        this.extractedTables = extractedTables;
    }

    public void setMissingExtractions(List<Object> missingExtractions) {
        this.missingExtractions = missingExtractions;
    }

    public void setStatus(AlphamoonStatusDto status) {
        this.status = status;
    }
}
