/*
 * Queries and removes ClassificationData rows through ClassificationDataDao, building each query
 * as HibernateCriteria on fileId or ocrRequestId and, for three of the lookups, adding a filter on
 * operationStatus. The processed lookup excludes exactly the two statuses that the unprocessed
 * lookups require. Spring injects the dao through the @Autowired setDao, which fills the dao field
 * that every query uses. removeExistingByFileIds reuses findByFileIds and deletes inside the
 * class-level transaction, so its deletions commit or roll back together.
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

    @Autowired
    public void setDao(ClassificationDataDao dao) {
        this.dao = dao;
    }

    @Override
    public List<ClassificationData> findByFileIds(List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        return dao.findByCriteria(criteria);
    }

    @Override
    public List<ClassificationData> findProcessedByFileId(List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        // Both ne conditions must hold, so a row passes only when its status is neither
        // NOT_STARTED nor RUNNING. The fileId restriction added above applies alongside this
        // group.
        Conjunction conjunction = Restrictions.conjunction();
        conjunction.add(Restrictions.ne("operationStatus", ResultOperationStatus.NOT_STARTED));
        conjunction.add(Restrictions.ne("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(conjunction);
        return dao.findByCriteria(criteria);
    }

    @Override
    public List<ClassificationData> findUnprocessedByFileIds(List<Long> fileIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        criteria.add(Restrictions.in("fileId", fileIds));
        // One eq condition is enough, so a row's status must be NOT_STARTED or RUNNING. It must
        // still match the fileId restriction added above.
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.eq("operationStatus", ResultOperationStatus.NOT_STARTED));
        disjunction.add(Restrictions.eq("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(disjunction);
        return dao.findByCriteria(criteria);
    }

    @Override
    public List<ClassificationData> findUnprocessedByRequestIds(List<String> requestIds) {
        HibernateCriteria<ClassificationData> criteria = HibernateCriteria.forClass(ClassificationData.class);
        // Uses the same status filter as findUnprocessedByFileIds, but selects rows by
        // ocrRequestId strings instead of file ids.
        criteria.add(Restrictions.in("ocrRequestId", requestIds));
        Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(Restrictions.eq("operationStatus", ResultOperationStatus.NOT_STARTED));
        disjunction.add(Restrictions.eq("operationStatus", ResultOperationStatus.RUNNING));
        criteria.add(disjunction);
        return dao.findByCriteria(criteria);
    }

    @Override
    public void removeExistingByFileIds(List<Long> fileIds) {
        // Loads the matching rows first and then deletes them one at a time through the dao, so an
        // empty result deletes nothing.
        List<ClassificationData> data = findByFileIds(fileIds);
        data.forEach(dao::delete);
    }
}
