/*
 * Data access contract for AlphamoonOcrData records with Long keys, adding nothing to EditableDao.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.pwfl.support.EditableDao;

public interface AlphamoonOcrDataDao extends EditableDao<AlphamoonOcrData, Long> {

}
