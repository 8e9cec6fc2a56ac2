package com.valdador.plusocr.suncodeocr.service;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.pwfl.core.data.TableStore;

import java.io.IOException;
import java.util.List;

public interface ClassificationService {

    List<String> createRequests(String configurationId, List<Long> documentIds, boolean syncMode) throws IOException;

    /**
     * Both processing methods may block and declare InterruptedException, so callers must handle
     * or restore the thread's interrupt status.
     */
    List<ClassificationData> processByRequestIds(List<String> requestIds, long timeout, long startDelay)
            throws InterruptedException;

    List<ClassificationData> processByFileIds(List<Long> documentIds, long timeout) throws InterruptedException;

    TableStore createTableStore(List<Long> documentIds, List<ClassificationData> classificationDataList);
}
