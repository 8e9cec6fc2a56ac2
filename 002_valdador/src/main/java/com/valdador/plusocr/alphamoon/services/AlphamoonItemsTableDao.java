/*
 * Data access contract for AlphamoonItemsTable rows with Long keys, adding nothing to EditableDao.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;
import com.valdador.pwfl.support.EditableDao;

public interface AlphamoonItemsTableDao extends EditableDao<AlphamoonItemsTable, Long> {
}
