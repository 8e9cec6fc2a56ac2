/*
 * Spring repository bean for PositionRow that takes all its behaviour from HibernateEditableDao.
 */
package com.valdador.plusocr.services;

import com.valdador.plusocr.domain.PositionRow;
import com.valdador.pwfl.support.HibernateEditableDao;

import org.springframework.stereotype.Repository;

@Repository
public class PositionRowDaoImpl extends HibernateEditableDao<PositionRow, Long> implements PositionRowDao {

}
