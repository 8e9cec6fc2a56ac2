/*
 * JPA entity holding one OCR analysis record per row in the pm_ocr_azure_ai_ocr_data table, with
 * ids drawn from a sequence named after the table plus _seq. A record carries the analysis request
 * id, the process and activity it belongs to, processed and deleted flags, creation and processing
 * dates, two page counts and the result content. Every field has a boxed or reference type, so any
 * of them can be null. Access is through plain getters and setters.
 */
package com.valdador.plusocr.azureai.domain;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = AzureAiOcrData.TABLE_NAME)
@SequenceGenerator(name = AzureAiOcrData.SEQUENCE_NAME, sequenceName = AzureAiOcrData.SEQUENCE_NAME)
public class AzureAiOcrData {

    public static final String TABLE_NAME = "pm_ocr_azure_ai_ocr_data";
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    @Column(name = "deleted")
    private Boolean deleted;

    /**
     * AzureAiOcrDataServiceImpl.getUnprocessed looks rows up by this property equal to false.
     */
    @Column(name = "processed")
    private Boolean processed;

    @Column(name = "ocr_request_id")
    private String ocrRequestId;

    @Column(name = "process_id")
    private String processId;

    @Column(name = "activity_id")
    private String activityId;

    /**
     * Holds a day only, with no time; the service's get(String) orders rows by this field newest
     * first, so rows for the same processId created on the same day have no defined order between
     * them.
     */
    @Column(name = "created_at")
    private LocalDate createdAt;

    @Column(name = "processed_at")
    private LocalDate processedAt;

    @Column(name = "pageCount")
    private Integer pageCount;

    @Column(name = "pageCountFromAzure")
    private Integer pageCountFromAzure;

    /**
     * Mapped as a large object in column content; criteria queries must use the property name
     * jsonContent, not the column name.
     */
    @Lob
    @Column(name = "content")
    private String jsonContent;

    public Long getId() {
        return id;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Boolean getProcessed() {
        return processed;
    }

    public String getOcrRequestId() {
        return ocrRequestId;
    }

    public String getProcessId() {
        return processId;
    }

    public String getActivityId() {
        return activityId;
    }

    public LocalDate getCreatedAt() {
        return createdAt;
    }

    public LocalDate getProcessedAt() {
        return processedAt;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public Integer getPageCountFromAzure() {
        return pageCountFromAzure;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public void setOcrRequestId(String ocrRequestId) {
        this.ocrRequestId = ocrRequestId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setCreatedAt(LocalDate createdAt) {
        this.createdAt = createdAt;
    }

    public void setProcessedAt(LocalDate processedAt) {
        this.processedAt = processedAt;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageCountFromAzure(Integer pageCountFromAzure) {
        this.pageCountFromAzure = pageCountFromAzure;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    /**
     * No-argument constructor that JPA needs to build instances when it loads rows.
     */
    public AzureAiOcrData() {
    }

    /**
     * Sets every field as passed, including id; a null id leaves the value to the sequence when
     * the entity is saved.
     */
    public AzureAiOcrData(Long id, Boolean deleted, Boolean processed, String ocrRequestId, String processId, String activityId, LocalDate createdAt, LocalDate processedAt, Integer pageCount, Integer pageCountFromAzure, String jsonContent) {
        this.id = id;
        this.deleted = deleted;
        this.processed = processed;
        this.ocrRequestId = ocrRequestId;
        this.processId = processId;
        this.activityId = activityId;
        this.createdAt = createdAt;
        this.processedAt = processedAt;
        this.pageCount = pageCount;
        this.pageCountFromAzure = pageCountFromAzure;
        this.jsonContent = jsonContent;
    }
}
