/*
 * Reads and writes ValdadorOcrData records through a field-injected ValdadorOcrDataDao, and every
 * public method runs in the class-level Spring transaction. Lookups go by numeric id, by processId
 * or by the processed flag. save, update and delete pass the entity straight to the dao.
 */
package com.valdador.plusocr.suncodeocr.db.service;

import com.valdador.plusocr.suncodeocr.dao.ValdadorOcrDataDao;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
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
public class ValdadorOcrDataServiceImpl implements ValdadorOcrDataService {

    private static final Logger log = LoggerFactory.getLogger(ValdadorOcrDataServiceImpl.class);

    @Autowired
    public ValdadorOcrDataDao dao;

    @Override
    public ValdadorOcrData get(Long id) {
        return dao.get(id);
    }

    @Override
    public ValdadorOcrData get(String processId) {
        HibernateCriteria<ValdadorOcrData> criteria = HibernateCriteria.forClass(ValdadorOcrData.class);
        criteria.add(Restrictions.eq("processId", processId));
        // Sorting by id descending puts the highest-id row first among the rows that share this
        // processId.
        criteria.addOrder(Order.desc("id"));
        return dao.findOne(criteria);
    }

    @Override
    public List<ValdadorOcrData> getUnprocessed() {
        return dao.findByProperty("processed", false, 0, Integer.MAX_VALUE);
    }

    @Override
    public List<ValdadorOcrData> getOlderThan(Date date) {
        return Collections.emptyList();
    }

    @Override
    public List<ValdadorOcrData> getUndeleted() {
        return Collections.emptyList();
    }

    @Override
    public void setProcessed(ValdadorOcrData data, boolean value) {
        // Only sets the flag on the given object; no dao call is made here.
        data.setProcessed(value);
    }

    @Override
    public void setDeleted(ValdadorOcrData data, boolean value) {
        // Like setProcessed, this changes only the passed object and makes no dao call.
        data.setDeleted(value);
    }

    @Override
    public void save(ValdadorOcrData data) {
        dao.save(data);

    }

    @Override
    public void update(ValdadorOcrData data) {
        dao.update(data);

    }

    @Override
    public void delete(Long id) {
        // Loads the entity by id first, then passes that instance to dao.delete.
        dao.delete(dao.get(id));
    }

}
