/*
 * Bean for one processed file in the results response: its id, name, overall status, the documents
 * found in it, the page count and the creation time. It has no logic; every field is set only
 * through the setters.
 */
package com.valdador.plusocr.alphamoon.dto.response;

import java.time.Instant;
import java.util.List;

public class AlphamoonResultDto {

    private String fileId;
    private String fileName;
    private AlphamoonStatusDto status;
    /**
     * No default value, so this is null when the JSON omits documents.
     */
    private List<AlphamoonDocumentDto> documents;
    /**
     * Primitive, so a missing page count reads as 0.
     */
    private long totalPages;
    /**
     * Deserializing an Instant needs Jackson's JavaTimeModule, which AlphamoonServiceImpl
     * registers on its ObjectMapper.
     */
    private Instant createdAt;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public AlphamoonStatusDto getStatus() {
        return status;
    }

    public List<AlphamoonDocumentDto> getDocuments() {
        return documents;
    }

    public long getTotalPages() {
        return totalPages;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setStatus(AlphamoonStatusDto status) {
        this.status = status;
    }

    public void setDocuments(List<AlphamoonDocumentDto> documents) {
        this.documents = documents;
    }

    public void setTotalPages(long totalPages) {
        this.totalPages = totalPages;
    }

    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

}
