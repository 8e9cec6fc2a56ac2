package com.valdador.plusocr.suncodeocr.dao;

import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.pwfl.support.EditableDao;

/**
 * Editable DAO for ValdadorOcrData rows, keyed by a Long id.
 */
public interface ValdadorOcrDataDao extends EditableDao<ValdadorOcrData, Long> {
}
