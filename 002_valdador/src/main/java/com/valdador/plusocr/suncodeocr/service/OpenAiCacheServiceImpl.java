/*
 * Stores model output on the OCR data record: stamps the current time, sets the raw JSON and
 * updates the record through ValdadorOcrDataService.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.db.service.ValdadorOcrDataService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OpenAiCacheServiceImpl implements OpenAiCacheService {

    @Autowired
    private ValdadorOcrDataService dataService;

    // Runs in its own transaction, so the cache is committed independently of the caller's transaction
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void saveOpenAiCacheData(ValdadorOcrData valdadorOcrData, String jsonRaw) {
        // The time stamped here is what readOpenAiCacheData compares with its one-day lifetime; it
        // is set on the passed record itself, so the caller's object sees the new values too.
        valdadorOcrData.setOpenAiLastUpdateDate(new Date());
        valdadorOcrData.setOpenAiContent(jsonRaw);
        dataService.update(valdadorOcrData);
    }
}
