/*
 * Answers OCR data queries either by building a HibernateCriteria or by filtering on a single
 * property, and passes each one to the DAO, which runs it against the database. Writes go straight
 * to the DAO, and deletion loads the entity by id before removing it. The class-level
 * @Transactional wraps every public method in a transaction.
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

	public AlphamoonOcrData get(final Long id) {
		return this.ocrDataDao.get(id);
	}

    public AlphamoonOcrData get(final String processId) {
        final HibernateCriteria<AlphamoonOcrData> criteria = HibernateCriteria.forClass(AlphamoonOcrData.class);
        criteria.add(Restrictions.eq("processId", processId));
        // Ordering by createdAt descending puts the newest record first when more than one record
        // shares the same process id.
        criteria.addOrder(Order.desc("createdAt"));
        return this.ocrDataDao.findOne(criteria);
    }

    @Override
    public List<AlphamoonOcrData> getUnprocessed() {
        return this.ocrDataDao.findByProperty("processed", false, 0, Integer.MAX_VALUE);
    }

	public List<AlphamoonOcrData> getOlderThan(final Date date) {
		final HibernateCriteria<AlphamoonOcrData> criteria = HibernateCriteria.forClass(AlphamoonOcrData.class);
		// The comparison is strict, so a record created exactly at the given date is left out.
		criteria.add(Restrictions.lt("createdAt", date));
		return this.ocrDataDao.findByCriteria(criteria);
	}

	public List<AlphamoonOcrData> getAll() {
		return this.ocrDataDao.getAll();
	}

	@Override
	public List<AlphamoonOcrData> getUndeleted() {
		// This passes 100 where getUnprocessed passes Integer.MAX_VALUE as the last argument.
		return ocrDataDao.findByProperty("isDeleted", false, 0, 100);
	}

	public void update(final AlphamoonOcrData data) {
		this.ocrDataDao.update(data);
	}

    @Override
    public void save(AlphamoonOcrData data) {
        this.ocrDataDao.save(data);
    }

	@Override
	public void delete(final Long id) {
		// delete takes an entity, so it is loaded by id first.
		this.ocrDataDao.delete(this.ocrDataDao.get(id));
	}
}
