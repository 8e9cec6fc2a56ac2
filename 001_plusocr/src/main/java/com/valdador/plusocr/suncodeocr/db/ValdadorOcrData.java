/*
 * JPA entity for one OCR result row. It carries the request, process and activity ids, the model
 * and configuration ids, deleted and processed flags, and page counts. It also holds the JSON
 * result and a separate OpenAI content column with its own update time. Ids come from a named
 * sequence, and Lombok generates accessors and constructors.
 */
package com.valdador.plusocr.suncodeocr.db;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = ValdadorOcrData.TABLE_NAME)
@SequenceGenerator(name = ValdadorOcrData.SEQUENCE_NAME, sequenceName = ValdadorOcrData.SEQUENCE_NAME)
public class ValdadorOcrData {

	public final static String TABLE_NAME = "pm_ocr_valdador_ocr_data";

	public final static String SEQUENCE_NAME = "pm_ocr_valdador_ocr_data_seq";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = ValdadorOcrData.SEQUENCE_NAME)
	private Long id;

	/**
	 * Boxed Boolean, so the column can hold null as well as true and false; unboxing it without a
	 * check can throw.
	 */
	@Column(name = "deleted")
	private Boolean deleted;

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

	@Lob
	@Column(name = "content")
	private String jsonContent;

	@Column(name = "pcm_config_id")
	private String pcmConfigId;

	/**
	 * Capped at 100000 characters by the column definition, unlike jsonContent, which is mapped as
	 * a large object.
	 */
	@Column(name = "openai_content", length = 100000)
	private String openAiContent;

	@Column(name = "openai_last_update_date")
	private Date openAiLastUpdateDate;
}
