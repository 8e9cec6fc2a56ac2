/*
 * Service contract for reading the item table rows that belong to one OCR data record, and for
 * saving or deleting single rows.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;

import java.util.List;

public interface AlphamoonItemsTableService {

    List<AlphamoonItemsTable> getByDataId(Long id);

    void save(AlphamoonItemsTable position);

    void delete(Long id);

}
