/*
 * Hibernate-backed DAO bean for DocsWaitingForOCR, injected wherever a DocsWaitingForOCRDao is
 * autowired. All of its behaviour is inherited.
 */
package com.valdador.client.services;

import com.valdador.client.invoicedata.DocsWaitingForOCR;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class DocsWaitingForOCRDaoImpl extends HibernateEditableDao<DocsWaitingForOCR,Long>
	implements DocsWaitingForOCRDao {

}
