/*
 * Service contract for OCR data records: lookup by numeric id or by process id, lists filtered by
 * processed flag, age or deletion flag, and save, update and delete.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;

import java.util.Date;
import java.util.List;

public interface AlphamoonOcrDataService {

	AlphamoonOcrData get(Long id);

	AlphamoonOcrData get(String processId);

	List<AlphamoonOcrData> getUnprocessed();

	List<AlphamoonOcrData> getOlderThan(Date date);

	List<AlphamoonOcrData> getAll();

	List<AlphamoonOcrData> getUndeleted();

	void update(AlphamoonOcrData data);

	void save(AlphamoonOcrData data);

	void delete(Long id);

}
