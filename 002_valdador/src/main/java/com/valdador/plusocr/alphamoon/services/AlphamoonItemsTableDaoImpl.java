/*
 * Supplies the Hibernate-backed implementation of AlphamoonItemsTableDao by binding
 * HibernateEditableDao to the entity type and a Long key, with no methods of its own.
 */
package com.valdador.plusocr.alphamoon.services;

import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class AlphamoonItemsTableDaoImpl extends HibernateEditableDao<AlphamoonItemsTable, Long> implements AlphamoonItemsTableDao {
}
