/*
 * JPA entity for one classification result row. It holds the OCR request id, status, owning file
 * id, JSON content, page counts and the chosen result type with its confidence. Ids come from a
 * named database sequence, and Lombok supplies getters, setters, both constructors and a builder.
 */
package com.valdador.plusocr.suncodeocr.db;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
@Table(name = ClassificationData.TABLE_NAME)
@SequenceGenerator(name = ClassificationData.SEQUENCE_NAME, sequenceName = ClassificationData.SEQUENCE_NAME)
public class ClassificationData {

	public final static String TABLE_NAME = "pm_ocr_valdador_ocr_classification_data";

	public final static String SEQUENCE_NAME = "pm_ocr_valdador_ocr_classification_data_seq";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = ClassificationData.SEQUENCE_NAME)
	private Long id;

	@Column(name = "ocr_request_id")
	private String ocrRequestId;

	/**
	 * Stored as the constant name, so renaming a ResultOperationStatus constant stops existing
	 * rows from mapping back.
	 */
	@Column(name = "status")
	@Enumerated(EnumType.STRING)
	private ResultOperationStatus operationStatus;

	/**
	 * LocalDate keeps only the day, with no time of day.
	 */
	@Column(name = "created_at")
	private LocalDate createdAt;

	@Column(name = "updated_at")
	private LocalDate updatedAt;

	@Column(name = "file_id")
	private Long fileId;

	@Lob
	@Column(name = "content")
	private String jsonContent;

	@Column(name = "page_count")
	private Integer pageCount;

	@Column(name = "page_count_from_valdador_ocr")
	private Integer pageCountFromValdadorOcr;

	@Column(name = "pcm_config")
	private String pcmConfig;

	@Column(name = "result_type")
	private String resultType;

	@Column(name = "result_confidence")
	private Double resultConfidence;
}
