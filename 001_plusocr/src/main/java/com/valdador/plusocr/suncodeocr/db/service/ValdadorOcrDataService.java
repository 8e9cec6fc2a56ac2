package com.valdador.plusocr.suncodeocr.db.service;

import com.valdador.plusocr.common.BaseOcrDataService;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;

/**
 * Service for ValdadorOcrData records. All of its operations are declared in BaseOcrDataService.
 */
public interface ValdadorOcrDataService extends BaseOcrDataService<ValdadorOcrData> {
}
