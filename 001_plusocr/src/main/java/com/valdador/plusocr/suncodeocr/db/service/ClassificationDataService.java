/*
 * Persistence contract for classification records, keyed by file id or request id, covering
 * saving, updating, removal and lookups split by processed state.
 */
package com.valdador.plusocr.suncodeocr.db.service;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;

import java.util.List;

public interface ClassificationDataService {
    Long save(ClassificationData classificationData);

    List<ClassificationData> findByFileIds(List<Long> fileId);

    List<ClassificationData> findProcessedByFileId(List<Long> fileId);

    void update(ClassificationData data);

    List<ClassificationData> findUnprocessedByFileIds(List<Long> fileIds);

    List<ClassificationData> findUnprocessedByRequestIds(List<String> requestIds);

    void removeExistingByFileIds(List<Long> fileIds);
}
