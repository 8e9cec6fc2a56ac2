/*
 * Repository contract for OcrData entities keyed by Long, adding nothing to EditableDao.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.pwfl.support.EditableDao;

public interface OcrDataDao extends EditableDao<OcrData, Long> {

}
