/*
 * Transactional service that turns an OCR data id into its parent entity and hands item table
 * reads, saves and deletes to the DAO, each call running inside the transaction set up by the
 * class-level @Transactional.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AlphamoonItemsTableServiceImpl implements AlphamoonItemsTableService {

    @Autowired
    private AlphamoonItemsTableDao itemsTableDao;

    @Autowired
    private AlphamoonOcrDataService ocrDataService;

    @Override
    public List<AlphamoonItemsTable> getByDataId(Long dataId) {
        // The parent record is loaded first because the DAO filters on the ocrData property by
        // entity, not by a raw id.
        return this.itemsTableDao.findByProperty("ocrData", ocrDataService.get(dataId), 0, Integer.MAX_VALUE);
    }

    @Override
    public void save(AlphamoonItemsTable position) {
        this.itemsTableDao.save(position);
    }

    @Override
    public void delete(Long id) {
        // The DAO delete works on an entity, so the row is fetched by id before it is removed.
        this.itemsTableDao.delete(this.itemsTableDao.get(id));
    }
}
