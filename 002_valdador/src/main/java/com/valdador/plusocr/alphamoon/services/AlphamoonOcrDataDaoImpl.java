/*
 * Supplies the Hibernate-backed implementation of AlphamoonOcrDataDao by binding
 * HibernateEditableDao to the entity and a Long key.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Registered as a repository bean so AlphamoonOcrDataServiceImpl can autowire it.
 */
@Repository
public class AlphamoonOcrDataDaoImpl extends HibernateEditableDao<AlphamoonOcrData, Long> implements AlphamoonOcrDataDao {
}
