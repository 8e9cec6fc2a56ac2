/*
 * Persistence contract for AzureAiOcrData rows keyed by Long ids; every operation comes from
 * EditableDao.
 */
package com.valdador.plusocr.azureai.dao;

import com.valdador.plusocr.azureai.domain.AzureAiOcrData;
import com.valdador.pwfl.support.EditableDao;

public interface AzureAiOcrDataDao extends EditableDao<AzureAiOcrData, Long> {
}
