/*
 * Editable DAO contract for ClassificationData entities, keyed by a Long id.
 */
package com.valdador.plusocr.suncodeocr.dao;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.pwfl.support.EditableDao;

public interface ClassificationDataDao extends EditableDao<ClassificationData, Long> {
}
