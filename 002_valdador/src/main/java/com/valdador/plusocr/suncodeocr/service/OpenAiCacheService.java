/*
 * Contract for storing a raw model response as cache on an OCR record.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;

public interface OpenAiCacheService {

    void saveOpenAiCacheData(ValdadorOcrData valdadorOcrData, String jsonRaw);

}
