/*
 * Hibernate-backed implementation of ClassificationDataDao, registered as a Spring repository; all
 * of its behavior comes from HibernateEditableDao.
 */
package com.valdador.plusocr.suncodeocr.dao;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class ClassificationDataDaoImpl extends HibernateEditableDao<ClassificationData, Long> implements ClassificationDataDao {
}
