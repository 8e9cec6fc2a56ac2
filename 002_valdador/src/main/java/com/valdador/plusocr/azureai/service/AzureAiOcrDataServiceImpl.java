/*
 * Implements the OCR-data service for AzureAiOcrData by delegating to the injected DAO, and the
 * class-level annotation runs each public method in a transaction. setProcessed and setDeleted
 * only change the object in memory and call no DAO method. Their change reaches the database only
 * if the entity is managed in the current session or is later passed to update.
 */
package com.valdador.plusocr.azureai.service;

import com.valdador.plusocr.azureai.dao.AzureAiOcrDataDao;
import com.valdador.plusocr.azureai.domain.AzureAiOcrData;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AzureAiOcrDataServiceImpl implements AzureAiOcrDataService {

    private static final Logger log = LoggerFactory.getLogger(AzureAiOcrDataServiceImpl.class);

    @Autowired
    public AzureAiOcrDataDao dao;

    @Override
    public AzureAiOcrData get(Long id) {
        return dao.get(id);
    }

    @Override
    public AzureAiOcrData get(String processId) {
        HibernateCriteria<AzureAiOcrData> criteria = HibernateCriteria.forClass(AzureAiOcrData.class);
        criteria.add(Restrictions.eq("processId", processId));
        // Sorts the matching rows newest first by createdAt before they reach findOne.
        criteria.addOrder(Order.desc("createdAt"));
        return dao.findOne(criteria);
    }

    @Override
    public List<AzureAiOcrData> getUnprocessed() {
        // Start 0 with Integer.MAX_VALUE as the bound requests every unprocessed row in one list.
        return dao.findByProperty("processed", false, 0, Integer.MAX_VALUE);
    }

    @Override
    public List<AzureAiOcrData> getOlderThan(Date date) {
        // Not implemented; always returns an empty list
        return Collections.emptyList();
    }

    @Override
    public List<AzureAiOcrData> getUndeleted() {
        // Not implemented; always returns an empty list
        return Collections.emptyList();
    }

    @Override
    public void setProcessed(AzureAiOcrData data, boolean value) {
        data.setProcessed(value);
    }

    @Override
    public void setDeleted(AzureAiOcrData data, boolean value) {
        data.setDeleted(value);
    }

    @Override
    public void save(AzureAiOcrData data) {
        dao.save(data);
    }

    @Override
    public void update(AzureAiOcrData data) {
        dao.update(data);
    }

    @Override
    public void delete(Long id) {
        // Loads the entity by id and deletes the loaded instance, so each delete costs a read
        // first.
        dao.delete(dao.get(id));
    }

}
