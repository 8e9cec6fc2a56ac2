/*
 * Bean for one document inside the results JSON, which Jackson fills through the setters when
 * AlphamoonServiceImpl parses a collection's results. mapResponse in that service reads only
 * extractedData, extractedTables and status, from the first document of the first result. The
 * name, id, classification and missing extractions are carried but not mapped.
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
     * Keyed by field name; each list holds candidate values for that field. mapResponse keeps only
     * the first candidate's value and drops keys whose list is null or empty.
     */
    private Map<String, List<AlphamoonExtractedDataFieldDto>> extractedData;
    /**
     * Keyed by table name; mapResponse looks up "invoice_items_table" and uses only the first
     * table in that list. This map itself must be non-null there, or the lookup throws and
     * getOCRData returns empty.
     */
    private Map<String, List<AlphamoonExtractedTableDto>> extractedTables;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null when the JSON
     * omits the key; an explicit null in the JSON or via the setter still replaces it.
     */
    private List<Object> missingExtractions = new ArrayList<>();
    /**
     * mapResponse calls getStatus() on this without a null check, so a document without a status
     * makes the whole result fail to map.
     */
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
