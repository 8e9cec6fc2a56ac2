/*
 * Maps one row of the prompt table: a prompt key with its user and system message texts.
 * ValdadorOcrPromptDaoImpl finds rows by promptKey, and ids come from a sequence named after the
 * table.
 */
package com.valdador.plusocr.suncodeocr.prompt;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(name = ValdadorOcrPromptEntity.TABLE_NAME)
@SequenceGenerator(name = ValdadorOcrPromptEntity.SEQUENCE_NAME, sequenceName = ValdadorOcrPromptEntity.SEQUENCE_NAME)
public class ValdadorOcrPromptEntity {

    /**
     * SEQUENCE_NAME is built from this, giving pm_ocr_valdador_ocr_prompt_seq, so renaming the
     * table also renames the sequence.
     */
    public static final String TABLE_NAME = "pm_ocr_valdador_ocr_prompt";
    public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * The DAO queries this column through the promptKey property.
     */
    @Column(name = "prompt_key")
    private String promptKey;

    /**
     * Both message columns are declared as text, so long prompt bodies are not limited by a
     * varchar length.
     */
    @Column(name = "prompt_user_msg", columnDefinition = "text")
    private String promptUserMsg;

    @Column(name = "prompt_system_msg", columnDefinition = "text")
    private String promptSystemMsg;

}
