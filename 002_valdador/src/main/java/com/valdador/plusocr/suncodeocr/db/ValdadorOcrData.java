/*
 * JPA entity that records one OCR request, with its process and activity ids, model id, status
 * flags, timestamps, page counts and extracted content. It also keeps a separate OpenAI content
 * column with its own update date, and the processing mode. Lombok generates the accessors and
 * both constructors; the all-args constructor takes the fields in declaration order.
 */
package com.valdador.plusocr.suncodeocr.db;

import static javax.persistence.GenerationType.AUTO;

import com.valdador.plusocr.suncodeocr.enums.OcrProcessingMode;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Entity
@Table(name = ValdadorOcrData.TABLE_NAME)
@SequenceGenerator(name = ValdadorOcrData.SEQUENCE_NAME, sequenceName = ValdadorOcrData.SEQUENCE_NAME)
@NoArgsConstructor
@AllArgsConstructor
public class ValdadorOcrData {

    public static final String TABLE_NAME = "pm_ocr_valdador_ocr_data";
    /**
     * The sequence name is the table name plus "_seq".
     */
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * A Boolean wrapper, so a row may hold null as well as true or false.
     */
    @Column(name = "deleted")
    private Boolean deleted;

    /**
     * A Boolean wrapper, so a row may hold null as well as true or false.
     */
    @Column(name = "processed")
    private Boolean processed;

    @Column(name = "ocr_request_id")
    private String ocrRequestId;

    @Column(name = "process_id")
    private String processId;

    @Column(name = "activity_id")
    private String activityId;

    @Column(name = "created_at_date")
    private Date createdAt;

    @Column(name = "processed_at_date")
    private Date processedAt;

    @Column(name = "page_count")
    private Integer pageCount;

    @Column(name = "page_count_from_valdador_ocr")
    private Integer pageCountFromValdadorOcr;

    @Column(name = "model_id")
    private String modelId;

    /**
     * A large object column for the JSON content, so its size is not bound by a column length.
     */
    @Lob
    @Column(name = "content")
    private String jsonContent;

    @Column(name = "pcm_config_id")
    private String pcmConfigId;

    /**
     * The length sets the column size used when the schema is generated from the entity; unlike
     * jsonContent, this field is not a Lob.
     */
    @Column(name = "openai_content", length = 100000)
    private String openAiContent;

    @Column(name = "openai_last_update_date")
    private Date openAiLastUpdateDate;

    /**
     * Stored as the enum constant name, so renaming an OcrProcessingMode constant breaks existing
     * rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "ocr_processing_mode")
    private OcrProcessingMode ocrProcessingMode;
}
