/*
 * Binds the generic OCR-data service contract to AlphamoonOcrData and declares no methods of its
 * own.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.common.BaseOcrDataService;

public interface AlphamoonOcrDataService extends BaseOcrDataService<AlphamoonOcrData> {
}
