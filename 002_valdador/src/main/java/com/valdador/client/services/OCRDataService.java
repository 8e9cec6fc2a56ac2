/*
 * Transactional service over the OCRdata DAO. Besides load, list, save and delete, it adds lookups
 * by process id and by age.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.OCRdata;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class OCRDataService {

	@Autowired
	private OCRDataDao dao;
	
	public void delete(Long id){
		dao.delete(dao.get(id));
	}

	public OCRdata get(Long id) {
		return dao.get(id);
	}
	
	/**
	 * Looks the record up by its processId field. A String argument selects this overload, and a
	 * Long selects the id one.
	 */
	public OCRdata get(String processId) {
		return dao.getByField("processId", processId);
	}

	/**
	 * The comparison is strictly earlier, so a record whose date equals the argument is left out.
	 */
	public List<OCRdata> getOlderThan(Date date){
		DetachedCriteria cr = DetachedCriteria.forClass(OCRdata.class);
		cr.add(Restrictions.lt("date", date));
		return dao.findByCriteria(cr);
	}
	
	public List<OCRdata> getAll() {
		return dao.getAll();
	}

	public void save(OCRdata data) {
		dao.save(data);
	}

}
