/*
 * Spring service over the documents-waiting-for-OCR DAO. Every public method runs in a transaction
 * set by the class-level annotation.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.DocsWaitingForOCR;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DWFOService {

	@Autowired
	private DocsWaitingForOCRDao dao;
	
	/**
	 * Loads the entity by id and deletes it within that same transaction.
	 */
	public void delete(Long id){
		dao.delete(dao.get(id));
	}

	public DocsWaitingForOCR get(Long id) {
		return dao.get(id);
	}

	public List<DocsWaitingForOCR> getAll() {
		return dao.getAll();
	}
	
	public void save(DocsWaitingForOCR dwfo){
		dao.save(dwfo);
	}
	
}
