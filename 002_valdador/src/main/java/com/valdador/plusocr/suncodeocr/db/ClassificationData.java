/*
 * JPA entity for the classification result of one OCR request, together with the items it owns.
 * Lombok generates the accessors, the constructors and a builder. Items are kept in their own
 * table and linked back through the item's classificationData field.
 */
package com.valdador.plusocr.suncodeocr.db;

import static javax.persistence.CascadeType.ALL;
import static javax.persistence.GenerationType.AUTO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = ClassificationData.TABLE_NAME)
@SequenceGenerator(name = ClassificationData.SEQUENCE_NAME, sequenceName = ClassificationData.SEQUENCE_NAME)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ClassificationData {

    /**
     * Table name, also used to derive the sequence name below.
     */
    public static final String TABLE_NAME = "pm_ocr_valdador_ocr_classification_data";
    /**
     * The sequence name is the table name plus "_seq", which is
     * "pm_ocr_valdador_ocr_classification_data_seq".
     */
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    /**
     * Ids come from the sequence generator declared on the class under SEQUENCE_NAME.
     */
    @Id
    @GeneratedValue(strategy = AUTO, generator = SEQUENCE_NAME)
    private Long id;

    @Column(name = "ocr_request_id")
    private String ocrRequestId;

    /**
     * The status is stored as the enum constant name, so renaming a ResultOperationStatus constant
     * leaves existing rows unreadable.
     */
    @Column(name = "status")
    @Enumerated(EnumType.STRING)
    private ResultOperationStatus operationStatus;

    /**
     * LocalDate holds only the day, with no time part.
     */
    @Column(name = "created_at")
    private LocalDate createdAt;

    @Column(name = "updated_at")
    private LocalDate updatedAt;

    @Column(name = "file_id")
    private Long fileId;

    /**
     * Marked as a large object, so the JSON content is not limited to an ordinary string column
     * size.
     */
    @Lob
    @Column(name = "content")
    private String jsonContent;

    @Column(name = "page_count")
    private Integer pageCount;

    @Column(name = "page_count_from_valdador_ocr")
    private Integer pageCountFromValdadorOcr;

    @Column(name = "pcm_config")
    private String pcmConfig;

    @OneToMany(
            cascade = ALL,
            orphanRemoval = true,
            mappedBy = "classificationData"
    )
    @Builder.Default
    private List<ClassificationDataItem> classificationDataItems = new ArrayList<>();
}
