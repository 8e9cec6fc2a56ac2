/*
 * JPA entity for one classification item: a result type with its confidence and a page range start
 * and end. Each item belongs to one ClassificationData row through the classification_data_id
 * column. This entity is the owning side of that link.
 */
package com.valdador.plusocr.suncodeocr.db;

import static javax.persistence.FetchType.LAZY;
import static javax.persistence.GenerationType.AUTO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = ClassificationDataItem.TABLE_NAME)
@SequenceGenerator(name = ClassificationDataItem.SEQUENCE_NAME, sequenceName = ClassificationDataItem.SEQUENCE_NAME)
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class ClassificationDataItem {

    public static final String TABLE_NAME = "pm_ocr_valdador_ocr_classification_data_item";
    /**
     * The sequence name is the table name plus "_seq".
     */
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * LAZY means the parent row is loaded only when this field is first accessed; this side writes
     * the join column.
     */
    @ManyToOne(fetch = LAZY)
    @JoinColumn(name = "classification_data_id")
    private ClassificationData classificationData;

    @Column(name = "result_type")
    private String resultType;

    /**
     * A wrapper type, so the confidence can be stored as null.
     */
    @Column(name = "result_confidence")
    private Double resultConfidence;

    @Column(name = "page_range_start")
    private Integer pageRangeStart;

    @Column(name = "page_range_end")
    private Integer pageRangeEnd;

}
