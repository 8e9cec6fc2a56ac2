/*
 * Sends archived files to the OCR service for classification and stores one ClassificationData row
 * per file, keyed by the request id that the OCR response returns. Those rows are then polled in
 * rounds until each request reaches a final status or a timeout passes, and each final result is
 * saved with one page-range item per analyzed document. Stored rows feed a TableStore with one
 * record per file, whose columns are scalars or arrays depending on the split mode, and they also
 * supply page ranges for splitting. processAndCreateTableStore chains these steps: it creates
 * requests, reads already processed rows, polls the new requests and builds the table. Each poll
 * reads the OCR configuration again, using the configuration id stored in the row.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.azure.ai.documentintelligence.models.AnalyzeOperationDetails;
import com.azure.ai.documentintelligence.models.AnalyzeResult;
import com.azure.ai.documentintelligence.models.BoundingRegion;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.suncodeocr.autotask.SplitDocumentByTypes;
import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.ClassificationDataItem;
import com.valdador.plusocr.suncodeocr.db.ResultOperationStatus;
import com.valdador.plusocr.suncodeocr.db.service.ClassificationDataService;
import com.valdador.plusocr.suncodeocr.dto.ClassifyDocumentsRequestDto;
import com.valdador.plusocr.suncodeocr.dto.ResponseWrapper;
import com.valdador.plusocr.suncodeocr.enums.SplitMode;
import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.core.data.Record;
import com.valdador.pwfl.core.data.TableStore;
import com.valdador.pwfl.core.type.BasicTypes;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class ClassificationServiceImpl implements ClassificationService {

    @Autowired
    private FileService fileService;
    @Autowired
    private OcrConfigurationService configurationService;
    @Autowired
    private ValdadorOcrService ocrService;
    @Autowired
    private ClassificationDataService dataService;

    /**
     * Returns the ids of requests whose OCR response carried an id; a file without one gets no row
     * and no entry in the result.
     */
    @Override
    @Transactional
    public List<String> createRequests(String configurationId, List<Long> fileIds, boolean overwriteExisting, SplitMode splitMode)
            throws IOException {
        // Read before any deletion, so a failing configuration read throws before stored rows are
        // touched.
        ValdadorOcrConfigurationDto configurationDto = getConfigurationDto(configurationId);

        // Copied so the removal below never changes the caller's list.
        List<Long> fileIdsToProcess = new ArrayList<>(fileIds);

        if (overwriteExisting) {
            // Overwrite drops the stored rows for all given files, so every file is sent again.
            dataService.removeExistingByFileIds(fileIds);
        } else {
            // Otherwise a file with any stored row is skipped; for example, ids [1, 2, 3] with a
            // row for 2 send only 1 and 3.
            List<Long> existingFileIds = dataService.findByFileIds(fileIds)
                    .stream()
                    .mapToLong(ClassificationData::getFileId)
                    .boxed()
                    .collect(Collectors.toList());
            fileIdsToProcess.removeAll(existingFileIds);
        }

        // Each request starts at once; duplicate file ids would make Collectors.toMap throw
        // IllegalStateException.
        Map<Long, CompletableFuture<ResponseWrapper<Void>>> promises = fileIdsToProcess
                .stream().collect(Collectors.toMap(fileId -> fileId, fileId ->
                        ocrService.asyncClassifyDocument(
                                configurationDto,
                                fileService.getFile(fileId),
                                splitMode.getValue()
                        )));

        // Wait on all promises; a failed one does not end the wait, its file is logged below
        CompletableFuture.allOf(promises.values().toArray(new CompletableFuture[0])).exceptionally(error -> null).join();

        // After the join above every future is complete, so each whenComplete callback runs on
        // this thread and the list is filled before it is returned.
        List<String> createdRequests = new ArrayList<>();

        // Process results
        try {
            promises.forEach((fileId, future) -> future.whenComplete((response, throwable) -> {
                if (throwable != null) {
                    log.error("No result for file ID: {}. Error: {}", fileId, throwable.getMessage());
                }
                // The request id comes from the response headers, since the body is Void.
                Optional<String> requestId = ocrService.extractOcrRequestId(response.getHeaders());
                if (requestId.isPresent()) {
                    String fullPath = fileService.getFile(fileId).getFullPath();
                    // Page count is taken locally from the file at its full path, alongside the
                    // id.
                    int numberOfPages = Utils.getNumberOfPages(fullPath);
                    insertClassificationData(fileId, requestId.get(), configurationId, numberOfPages);
                    createdRequests.add(requestId.get());
                }
            }));
        } catch (CompletionException e) {
            log.error("Error processing one of the requests!");
        }

        return createdRequests;
    }

    /**
     * Polls every unprocessed row of the files, with no start delay.
     */
    @Override
    @Transactional
    public List<ClassificationData> processByFileIds(List<Long> fileIds, long timeout) throws InterruptedException {
        List<ClassificationData> unprocessed = dataService.findUnprocessedByFileIds(fileIds);
        return processRequestsLoop(unprocessed, timeout, null);
    }

    /**
     * The start delay gives the OCR service time before the first poll.
     */
    @Override
    @Transactional
    public List<ClassificationData> processByRequestIds(List<String> requestIds, long timeout, long startDelay)
            throws InterruptedException {
        List<ClassificationData> unprocessed = dataService.findUnprocessedByRequestIds(requestIds);
        return processRequestsLoop(unprocessed, timeout, startDelay);
    }

    /**
     * Polls in rounds, pausing 3 seconds between them, and stops when every entry is final or the
     * timeout has passed. Only final entries are returned, so after a timeout the list is partial
     * and the remaining rows stay unprocessed in storage.
     */
    private List<ClassificationData> processRequestsLoop(List<ClassificationData> unprocessed, long timeout, Long startDelay)
            throws InterruptedException {
        // Empty input returns at once, without sleeping.
        if (unprocessed.isEmpty()) {
            return Collections.emptyList();
        }

        List<ClassificationData> processed = new ArrayList<>();
        // Taken before the start delay, so the delay uses part of the timeout; for example, a
        // 60000 ms timeout with a 3000 ms delay leaves about 57 s for polling.
        long startTime = System.currentTimeMillis();

        if (startDelay != null) {
            Thread.sleep(startDelay);
        }

        while (true) {
            try {
                // Only entries not finished in an earlier round are polled again
                Map<ClassificationData, CompletableFuture<ResponseWrapper<AnalyzeOperationDetails>>> promises = unprocessed
                        .stream().filter(data -> !processed.contains(data))
                        .collect(Collectors.toMap(data -> data, this::processRequest));

                // Wait on all promises; a failed one does not discard the results of the others
                CompletableFuture.allOf(promises.values().toArray(new CompletableFuture[0])).exceptionally(error -> null).join();

                // Process all promises
                promises.forEach((data, future) -> future.whenComplete((result, throwable) -> {
                    if (throwable != null) {
                        log.error("No result for file ID: {}. Error: {}", data.getFileId(), throwable.getMessage());
                    }
                    // Upper-cased with Locale.ROOT to match the enum constant names, so "running"
                    // becomes RUNNING whatever the default locale is.
                    ResultOperationStatus status = ResultOperationStatus
                            .valueOf(result.getBody().getStatus().toString().toUpperCase(Locale.ROOT));
                    // Pending entries are left for the next round; any other status counts as
                    // final and is stored.
                    if (status.equals(ResultOperationStatus.NOT_STARTED) || status.equals(ResultOperationStatus.RUNNING)) {
                        return;
                    }
                    // Saved before the entry is marked processed, so an entry whose save throws
                    // stays in the loop and is polled again.
                    updateClassificationData(data, result.getBody());
                    processed.add(data);
                }).exceptionally(error -> {
                    log.error("Error processing result for file ID: {}. Error: {}", data.getFileId(), error.getMessage());
                    return null;
                }));
            } catch (CompletionException e) {
                log.error("Error processing one of the requests!");
            }

            // On timeout the entries finished so far are returned, even if this round completed
            // the rest.
            if ((System.currentTimeMillis() - startTime) >= timeout) {
                log.warn("Request timeout");
                return processed;
            }

            // Equal counts mean all entries are final, because each entry is added to processed at
            // most once.
            if (processed.size() == unprocessed.size()) {
                break;
            }
            Thread.sleep(3000);
        }

        // Whole seconds, start delay included.
        log.info("Response time: {}s", (System.currentTimeMillis() - startTime) / 1000);
        return processed;
    }

    /**
     * One record per requested file id, in the given order, including files with no data.
     */
    @Override
    public TableStore createTableStore(List<Long> fileIds, List<ClassificationData> processedData, SplitMode splitMode) {
        Map<String, BasicTypes> variableTypes = createVariableTypes(splitMode);
        List<Record> recordData = createRecordData(fileIds, processedData, splitMode);
        return TableStore.builder().variableType(variableTypes).data(recordData).build();
    }

    @Override
    @Transactional
    public TableStore processAndCreateTableStore(ClassifyDocumentsRequestDto request)
            throws InterruptedException, IOException {
        List<Long> fileIds = request.getFileId();
        String configurationId = request.getConfigurationId();
        // The split text must be exactly a SplitMode constant name, or valueOf throws
        // IllegalArgumentException.
        SplitMode splitMode = SplitMode.valueOf(request.getSplit());
        // Overwrite is off, so files that already have rows are not sent again and come only from
        // the stored data read next.
        List<String> requestIds = createRequests(configurationId, fileIds, false, splitMode);
        List<ClassificationData> existingData = dataService.findProcessedByFileId(fileIds);
        // 60 s timeout, of which the first 3 s are the start delay.
        List<ClassificationData> newData = processByRequestIds(requestIds, 60000, 3000);
        List<ClassificationData> allData = Stream.concat(newData.stream(), existingData.stream())
                .collect(Collectors.toList());
        return createTableStore(fileIds, allData, splitMode);
    }

    @Override
    @Transactional
    public Map<Long, ClassificationDataItem> getFirstPageItems(Long[] fileIds) {
        return dataService.findByFileIds(Arrays.asList(fileIds)).stream()
                .collect(Collectors.toMap(ClassificationData::getFileId, data -> data.getClassificationDataItems().stream()
                        .filter(item -> item.getPageRangeStart() == 1)
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("Classification data item not found"))));
    }

    @Override
    @Transactional
    public List<SplitDocumentByTypes.PageRange> getRanges(long fileId) {
        List<ClassificationData> results = dataService.findByFileId(fileId);
        ClassificationData result = results.stream().findAny()
                .orElseThrow(() -> new IllegalArgumentException("Classification data does not exist"));

        return result.getClassificationDataItems().stream()
                .map(data -> new SplitDocumentByTypes.PageRange(
                        data.getPageRangeStart(),
                        data.getPageRangeEnd(),
                        data.getResultType(),
                        data.getResultConfidence()
                        ))
                .collect(Collectors.toList());
    }

    /**
     * SneakyThrows lets the IOException from reading the configuration escape unchecked; the
     * configuration is read again for every entry in every round.
     */
    @SneakyThrows
    private CompletableFuture<ResponseWrapper<AnalyzeOperationDetails>> processRequest(ClassificationData data) {
        ValdadorOcrConfigurationDto configurationDto = configurationService.readConfigurationFile(data.getPcmConfig())
                .getValdadorOcr();
        return ocrService.asyncGetClassifyDocumentResult(configurationDto, data.getOcrRequestId());
    }

    private ValdadorOcrConfigurationDto getConfigurationDto(String configurationId) throws IOException {
        return configurationService.readConfigurationFile(configurationId).getValdadorOcr();
    }

    /**
     * Stored as NOT_STARTED with no items, which is what the polling loop later picks up; both
     * dates hold only today's date, with no time.
     */
    private void insertClassificationData(Long fileId, String requestId, String pcmConfig, int pageCount) {
        ClassificationData classificationData = ClassificationData.builder()
                .fileId(fileId)
                .ocrRequestId(requestId)
                .pageCount(pageCount)
                .pcmConfig(pcmConfig)
                .createdAt(LocalDate.now())
                .operationStatus(ResultOperationStatus.NOT_STARTED)
                .updatedAt(LocalDate.now())
                .classificationDataItems(new ArrayList<>())
                .build();

        dataService.save(classificationData);
    }

    /**
     * SneakyThrows covers the IOException that toJsonString may throw.
     */
    @SneakyThrows
    private void updateClassificationData(ClassificationData classificationData, AnalyzeOperationDetails result) {
        AnalyzeResult analyzeResult = result.getAnalyzeResult();
        // Update classification data
        classificationData.setUpdatedAt(LocalDate.now());
        // The whole OCR result is kept as JSON and later becomes the record's json column.
        classificationData.setJsonContent(result.toJsonString());
        // Page count as reported by the OCR result; pageCount holds the locally counted value. A
        // failed operation may carry no analyze result, and then only its status is stored.
        classificationData.setPageCountFromValdadorOcr(analyzeResult != null ? analyzeResult.getPages().size() : null);
        classificationData.setOperationStatus(
                ResultOperationStatus.valueOf(result.getStatus().toString().toUpperCase(Locale.ROOT)));

        // One item per analyzed document, appended to any items the row already holds.
        Optional.ofNullable(analyzeResult).map(AnalyzeResult::getDocuments).orElse(Collections.emptyList()).forEach(analyzedDocument -> {
            ClassificationDataItem classificationDataItem = new ClassificationDataItem();
            classificationDataItem.setClassificationData(classificationData);
            classificationDataItem.setResultType(analyzedDocument.getDocumentType());
            classificationDataItem.setResultConfidence(analyzedDocument.getConfidence());

            // The range spans the lowest to the highest page of the document's bounding regions;
            // regions on pages 3, 5 and 4 give 3 to 5, and no regions give 1 to 1.
            int pageRangeStart = analyzedDocument.getBoundingRegions().stream()
                    .mapToInt(BoundingRegion::getPageNumber)
                    .min()
                    .orElse(1);
            classificationDataItem.setPageRangeStart(pageRangeStart);

            int pageRangeEnd = analyzedDocument.getBoundingRegions().stream()
                    .mapToInt(BoundingRegion::getPageNumber)
                    .max()
                    .orElse(pageRangeStart);
            classificationDataItem.setPageRangeEnd(pageRangeEnd);

            classificationData.getClassificationDataItems().add(classificationDataItem);
        });

        // Persists the row together with its new items.
        dataService.update(classificationData);
    }

    private List<Record> createRecordData(List<Long> fileIds, List<ClassificationData> classificationData, SplitMode splitMode) {
        List<Record> recordData = new ArrayList<>();
        fileIds.forEach(id -> recordData.add(createRecord(id, classificationData, splitMode)));
        return recordData;
    }

    /**
     * NONE gives scalar columns for a single document; the other modes give arrays with one
     * element per item.
     */
    private Map<String, BasicTypes> createVariableTypes(SplitMode splitMode) {
        Map<String, BasicTypes> variableTypes = new HashMap<>();
        variableTypes.put("fileId", BasicTypes.INTEGER);
        variableTypes.put("json", BasicTypes.STRING);
        if (splitMode.equals(SplitMode.NONE)) {
            variableTypes.put("docType", BasicTypes.STRING);
            variableTypes.put("confidence", BasicTypes.FLOAT);
            variableTypes.put("pageRangeStart", BasicTypes.INTEGER);
            variableTypes.put("pageRangeEnd", BasicTypes.INTEGER);
        } else {
            variableTypes.put("docType", BasicTypes.STRING_ARRAY);
            variableTypes.put("confidence", BasicTypes.FLOAT_ARRAY);
            variableTypes.put("pageRangeStart", BasicTypes.INTEGER_ARRAY);
            variableTypes.put("pageRangeEnd", BasicTypes.INTEGER_ARRAY);
        }
        return variableTypes;
    }

    private Record createRecord(Long id, List<ClassificationData> classificationData, SplitMode splitMode) {
        // If several rows match the file, any one of them is used.
        Optional<ClassificationData> data = classificationData.stream().filter(item -> item.getFileId().equals(id)).findAny();
        Map<String, Object> recordData = new HashMap<>();
        recordData.put("fileId", id);
        if (data.isPresent()) {
            recordData.put("json", data.get().getJsonContent());
            if (splitMode.equals(SplitMode.NONE)) {
                // NONE describes the file by its item starting on page 1 and throws if there is
                // none.
                ClassificationDataItem classificationDataItem = data.get().getClassificationDataItems().stream()
                        .filter(item -> item.getPageRangeStart() == 1)
                        .findAny().orElseThrow(() -> new IllegalArgumentException("Classification data item not found"));
                recordData.put("docType", classificationDataItem.getResultType());
                recordData.put("confidence", classificationDataItem.getResultConfidence());
                recordData.put("pageRangeStart", classificationDataItem.getPageRangeStart());
                recordData.put("pageRangeEnd", classificationDataItem.getPageRangeEnd());
            } else {
                // The four arrays follow the item list order, so index i in each describes the
                // same document.
                List<ClassificationDataItem> items = data.get().getClassificationDataItems();
                recordData.put("docType", items.stream().map(ClassificationDataItem::getResultType).toArray(String[]::new));
                recordData.put("confidence", items.stream().map(ClassificationDataItem::getResultConfidence).toArray(Double[]::new));
                recordData.put("pageRangeStart", items.stream().map(ClassificationDataItem::getPageRangeStart).toArray(Integer[]::new));
                recordData.put("pageRangeEnd", items.stream().map(ClassificationDataItem::getPageRangeEnd).toArray(Integer[]::new));
            }
        } else {
            // A file without data gets empty strings for json and docType and nulls elsewhere,
            // whatever the split mode.
            recordData.put("json", "");
            recordData.put("docType", "");
            recordData.put("confidence", null);
            recordData.put("pageRangeStart", null);
            recordData.put("pageRangeEnd", null);
        }
        return new Record(recordData);
    }
}
