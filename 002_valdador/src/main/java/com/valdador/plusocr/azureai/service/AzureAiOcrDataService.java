/*
 * Service contract for AzureAiOcrData records, taking every operation from BaseOcrDataService.
 */
package com.valdador.plusocr.azureai.service;

import com.valdador.plusocr.azureai.domain.AzureAiOcrData;
import com.valdador.plusocr.common.BaseOcrDataService;

public interface AzureAiOcrDataService extends BaseOcrDataService<AzureAiOcrData> {
}
