/*
 * Hibernate-backed OCRdata DAO bean whose behaviour is inherited from HibernateEditableDao.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.OCRdata;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class OCRDataDaoImpl extends HibernateEditableDao<OCRdata,Long> implements OCRDataDao{

}
