/*
 * Mutable bean describing one processed file: its id and name, a status, the page count, the
 * creation time and the list of documents found in it, each carrying its own classification and
 * extracted data.
 */
package com.valdador.plusocr.alphamoon.dto.response;

import java.time.Instant;
import java.util.List;

public class AlphamoonResultDto {

    private String fileId;
    private String fileName;
    private AlphamoonStatusDto status;
    private List<AlphamoonDocumentDto> documents;
    /**
     * Primitive long, so it is 0 when never set rather than null.
     */
    private long totalPages;
    /**
     * An Instant, so a Jackson mapper that reads or writes it needs the Java time module
     * registered, as the service's mapper has.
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
