/*
 * Repository contract for PositionRow entities keyed by Long, adding nothing to EditableDao.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.PositionRow;
import com.valdador.pwfl.support.EditableDao;

public interface PositionRowDao extends EditableDao<PositionRow, Long> {

}
