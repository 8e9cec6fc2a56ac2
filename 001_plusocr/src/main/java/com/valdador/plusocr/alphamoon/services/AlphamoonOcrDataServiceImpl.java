/*
 * Serves AlphamoonOcrData records through the injected DAO. Get, save, update and delete pass
 * straight through, while the other lookups build criteria or property queries, and class-level
 * @Transactional wraps every public method in a transaction. The two flag setters only change the
 * object in memory, so a later update or save is what persists them.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Order;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AlphamoonOcrDataServiceImpl implements AlphamoonOcrDataService {

    @Autowired
    private AlphamoonOcrDataDao ocrDataDao;

    @Override
    public AlphamoonOcrData get(Long id) {
        return ocrDataDao.get(id);
    }

    @Override
    public AlphamoonOcrData get(String processId) {
        // Matches processId exactly and sorts by createdAt newest first, so when several rows
        // share one process id, the most recent one leads the result that findOne works from.
        HibernateCriteria<AlphamoonOcrData> criteria = HibernateCriteria.forClass(AlphamoonOcrData.class);
        criteria.add(Restrictions.eq("processId", processId));
        criteria.addOrder(Order.desc("createdAt"));
        return ocrDataDao.findOne(criteria);
    }

    @Override
    public List<AlphamoonOcrData> getUnprocessed() {
        // The paging arguments 0 and Integer.MAX_VALUE leave this result uncapped in practice,
        // unlike getUndeleted.
        return ocrDataDao.findByProperty("processed", false, 0, Integer.MAX_VALUE);
    }

    @Override
    public List<AlphamoonOcrData> getOlderThan(Date date) {
        HibernateCriteria<AlphamoonOcrData> criteria = HibernateCriteria.forClass(AlphamoonOcrData.class);
        // Strict less-than, so a row created exactly at the given date is not returned, and no
        // order is set.
        criteria.add(Restrictions.lt("createdAt", date));
        return ocrDataDao.findByCriteria(criteria);
    }

    @Override
    public List<AlphamoonOcrData> getUndeleted() {
        // Returns at most 100 rows per call, with no order set.
        return ocrDataDao.findByProperty("isDeleted", false, 0, 100);
    }

    @Override
    public void setProcessed(AlphamoonOcrData data, boolean value) {
        data.setProcessed(value);

    }

    @Override
    public void setDeleted(AlphamoonOcrData data, boolean value) {
        data.setIsDeleted(value);

    }

    @Override
    public void update(AlphamoonOcrData data) {
        ocrDataDao.update(data);
    }

    @Override
    public void save(AlphamoonOcrData data) {
        ocrDataDao.save(data);
    }

    @Override
    public void delete(Long id) {
        // Looks the entity up by id and hands that object to the DAO's delete.
        ocrDataDao.delete(ocrDataDao.get(id));
    }
}
