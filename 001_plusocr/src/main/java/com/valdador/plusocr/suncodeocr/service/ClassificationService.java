/*
 * Declares the classification steps: createRequests takes file ids and returns a list of strings,
 * the process methods return ClassificationData, and createTableStore combines file ids with those
 * results.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.pwfl.core.data.TableStore;

import java.io.IOException;
import java.util.List;

public interface ClassificationService {

    List<String> createRequests(String configurationId, List<Long> fileIds, boolean overwriteExisting) throws IOException;

    /**
     * The interface leaves the units of timeout and startDelay open, and calls may block until
     * interrupted.
     */
    List<ClassificationData> processByRequestIds(List<String> requestIds, long timeout, long startDelay)
            throws InterruptedException;

    List<ClassificationData> processByFileIds(List<Long> fileIds, long timeout) throws InterruptedException;

    TableStore createTableStore(List<Long> fileIds, List<ClassificationData> classificationDataList);
}
