/*
 * JPA entity for one queue row that links a workflow process id to a document id on the OCR
 * service; GetOCRdata loads all such rows on each run and deletes a row once its OCR result has
 * been stored.
 */
package com.valdador.client.invoicedata;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "pm_ocr_docs_waiting_for_ocr")
@SequenceGenerator(name = "pm_ocr_dwfo_id_seq", sequenceName = "pm_ocr_dwfo_id_seq")

public class DocsWaitingForOCR {

	private long id;
	private String processId;
	private int ocrDocId;	
	
	public DocsWaitingForOCR() {
		
	}
	
	public DocsWaitingForOCR(String processId, int ocrDocId) {
		this.processId = processId;
		this.ocrDocId = ocrDocId;
	}
	
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_ocr_dwfo_id_seq")
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	
	public int getOcrDocId() {
		return ocrDocId;
	}
	public void setOcrDocId(int ocrDocId) {
		this.ocrDocId = ocrDocId;
	}
}
