package com.valdador.plusocr.suncodeocr.dao;

import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

/**
 * Hibernate implementation of ValdadorOcrDataDao, exposed as a Spring repository.
 */
@Repository
public class ValdadorOcrDataDaoImpl extends HibernateEditableDao<ValdadorOcrData, Long> implements ValdadorOcrDataDao {
}
