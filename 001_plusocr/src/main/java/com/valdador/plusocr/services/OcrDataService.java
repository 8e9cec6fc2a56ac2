/*
 * Service contract for OcrData records: lookup by id or process id, queries by age or status flag,
 * listing, and save, update and delete.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;

import java.util.Date;
import java.util.List;

public interface OcrDataService {

	public void delete(Long id);

	public OcrData get(Long id);

	public OcrData get(String processId);

	public List<OcrData> getOlderThan(Date date);

	public List<OcrData> getAll();

	public List<OcrData> getUnprocessed();

	public List<OcrData> getUndeleted();

	public void update(OcrData ocrData);

	public void save(OcrData ocrData);

}
