/*
 * Spring repository bean for OcrData that takes all its behaviour from HibernateEditableDao.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class OcrDataDaoImpl extends HibernateEditableDao<OcrData, Long> implements OcrDataDao {

}
