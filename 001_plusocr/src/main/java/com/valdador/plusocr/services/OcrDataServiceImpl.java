/*
 * Service that exposes OcrData persistence through OcrDataDao. Plain lookups, saves and updates
 * delegate directly. The process-id and age queries build Hibernate criteria, and the flag queries
 * filter on a single property. Class-level @Transactional runs each public method in a Spring
 * transaction, so a multi-step method commits or rolls back as a whole.
 */
package com.valdador.plusocr.services;

import com.valdador.plugin.framework.service.Provides;
import com.valdador.plusocr.domain.OcrData;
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
@Provides(OcrDataService.class)
public class OcrDataServiceImpl implements OcrDataService {
	@Autowired
	private OcrDataDao ocrDataDao;

	@Override
	public void delete(Long id) {
		// Loads the entity first and then deletes that loaded instance; both calls run in the same
		// transaction.
		ocrDataDao.delete(ocrDataDao.get(id));
	}

	@Override
	public OcrData get(Long id) {
		return ocrDataDao.get(id);
	}

	@Override
	public OcrData get(String processId) {
		HibernateCriteria<OcrData> criteria = HibernateCriteria.forClass(OcrData.class);
		criteria.add(Restrictions.eq("processId", processId));
		// Descending createdAt order puts the newest record first when several rows share a
		// process id.
		criteria.addOrder(Order.desc("createdAt"));
		return ocrDataDao.findOne(criteria);
	}

	@Override
	public List<OcrData> getOlderThan(Date date) {
		HibernateCriteria<OcrData> criteria = HibernateCriteria.forClass(OcrData.class);
		// The comparison is strictly earlier than date, so a record created exactly at date is
		// excluded.
		criteria.add(Restrictions.lt("createdAt", date));

		return ocrDataDao.findByCriteria(criteria);
	}

	@Override
	public List<OcrData> getAll() {
		return ocrDataDao.getAll();
	}

	@Override
	public List<OcrData> getUnprocessed() {
		return ocrDataDao.findByProperty("processed", false, 0, Integer.MAX_VALUE);
	}

	@Override
	public List<OcrData> getUndeleted() {
		// Passes 100 as the last argument, where getUnprocessed passes Integer.MAX_VALUE.
		return ocrDataDao.findByProperty("isDeleted", false, 0, 100);
	}

	@Override
	public void update(OcrData ocrData) {
		ocrDataDao.update(ocrData);
	}

	@Override
	public void save(OcrData ocrData) {
		ocrDataDao.save(ocrData);
	}

}
