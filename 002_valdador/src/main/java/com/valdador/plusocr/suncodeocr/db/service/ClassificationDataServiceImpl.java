/*
 * Reads and deletes ClassificationData records through the DAO field inherited from
 * EditableServiceImpl, which setDao fills in. Each finder builds a fresh HibernateCriteria that
 * filters by file id or OCR request id and, for some finders, by operation status, then hands it
 * to dao.findByCriteria. "Processed" means a status other than NOT_STARTED and RUNNING, and
 * "unprocessed" means one of those two, so for a given id list the two finders split the rows by
 * status. The class-level @Transactional wraps every public call in a transaction.
 */
package com.valdador.plusocr.suncodeocr.db.service;

import com.valdador.plusocr.suncodeocr.dao.ClassificationDataDao;
import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.ResultOperationStatus;
import com.valdador.pwfl.support.hibernate.criterion.Conjunction;
import com.valdador.pwfl.support.hibernate.criterion.Disjunction;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.util.EditableServiceImpl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ClassificationDataServiceImpl extends EditableServiceImpl<ClassificationData, Long, ClassificationDataDao> implements ClassificationDataService {

    private static final Logger log = LoggerFactory.getLogger(ClassificationDataServiceImpl.class);

    /**
     * Spring injects the DAO through this setter; every query and delete below goes through the
     * inherited dao field, so it has to be set before any of them is called.
     */
    @Autowired
    public void setDao(final ClassificationDataDao dao) {
        this.dao = dao;
    }

    @Override
    public List<ClassificationData> findByFileIds(final List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        return dao.findByCriteria(criteria);
    }

    /**
     * Despite the singular name, this takes a list of file ids; two not-equal checks joined by AND
     * keep only rows that have left both NOT_STARTED and RUNNING.
     */
    @Override
    public List<ClassificationData> findProcessedByFileId(final List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        Conjunction statusCondition = Restrictions.conjunction();
        statusCondition.add(Restrictions.ne("operationStatus", ResultOperationStatus.NOT_STARTED));
        statusCondition.add(Restrictions.ne("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(statusCondition);
        return dao.findByCriteria(criteria);
    }

    /**
     * An OR of two equality checks keeps rows that are still NOT_STARTED or RUNNING; it is the
     * counterpart of findProcessedByFileId for the same file ids.
     */
    @Override
    public List<ClassificationData> findUnprocessedByFileIds(final List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        Disjunction statusCondition = Restrictions.disjunction();
        statusCondition.add(Restrictions.eq("operationStatus", ResultOperationStatus.NOT_STARTED));
        statusCondition.add(Restrictions.eq("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(statusCondition);
        return dao.findByCriteria(criteria);
    }

    /**
     * Same status filter as findUnprocessedByFileIds, but rows are selected by the string OCR
     * request id instead of the file id.
     */
    @Override
    public List<ClassificationData> findUnprocessedByRequestIds(final List<String> requestIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("ocrRequestId", requestIds));
        Disjunction statusCondition = Restrictions.disjunction();
        statusCondition.add(Restrictions.eq("operationStatus", ResultOperationStatus.NOT_STARTED));
        statusCondition.add(Restrictions.eq("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(statusCondition);
        return dao.findByCriteria(criteria);
    }

    /**
     * Loads every record for the given files and deletes them one at a time; because the class is
     * transactional, a runtime exception during any delete rolls back the deletes made in that
     * call.
     */
    @Override
    public void removeExistingByFileIds(final List<Long> fileIds) {
        List<ClassificationData> existingData = findByFileIds(fileIds);
        existingData.forEach(data -> dao.delete(data));
    }

    /**
     * Single-id form of findByFileIds that uses an equality check instead of IN; it applies no
     * status filter.
     */
    @Override
    public List<ClassificationData> findByFileId(final Long fileId) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.eq("fileId", fileId));
        return dao.findByCriteria(criteria);
    }
}
