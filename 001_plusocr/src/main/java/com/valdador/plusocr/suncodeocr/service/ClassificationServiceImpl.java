/*
 * Sends archive files for OCR document classification, stores one row per accepted request, later
 * polls those requests until they finish or a timeout passes, and turns the stored results into a
 * table. createRequests reads a configuration by ID, skips or clears files already stored, starts
 * one asynchronous classify call per file and saves a row for each call that yields a request ID.
 * processByFileIds and processByRequestIds load the unprocessed rows and pass them to a shared
 * polling loop that saves each final status and result. createTableStore then builds one record
 * per file ID from the processed rows.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.azure.ai.documentintelligence.models.AnalyzeResult;
import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.azure.ai.documentintelligence.models.Document;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.ResultOperationStatus;
import com.valdador.plusocr.suncodeocr.db.service.ClassificationDataService;
import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.core.data.Record;
import com.valdador.pwfl.core.data.TableStore;
import com.valdador.pwfl.core.type.BasicTypes;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClassificationServiceImpl implements ClassificationService {

    private static final Logger log = LoggerFactory.getLogger(ClassificationServiceImpl.class);
    @Autowired
    private FileService fileService;
    @Autowired
    private OcrConfigurationService configurationService;
    @Autowired
    private ValdadorOcrService ocrService;
    @Autowired
    private ClassificationDataService dataService;


    /**
     * Returns the request IDs that were created and stored. Files whose classify call failed or
     * gave no request ID are left out, so the list can be shorter than fileIds. With
     * overwriteExisting false, a file that already has a stored row is not sent again: for IDs [1,
     * 2, 3] with a row for 2, only 1 and 3 are sent.
     */
    @Override
    public List<String> createRequests(String configurationId, List<Long> fileIds, boolean overwriteExisting) throws IOException {
        ValdadorOcrConfigurationDto configurationDto = getConfigurationDto(configurationId);
        // The configuration is set on the shared ocrService before any classify call starts,
        // because those calls use whatever configuration it holds.
        ocrService.setConfiguration(configurationDto);

        // A copy, so the removeAll below leaves the caller's list unchanged.
        List<Long> fileIdsToProcess = new ArrayList<>(fileIds);
        if (overwriteExisting) {
            // Overwrite mode deletes the stored rows for all given files, so every file is sent
            // again and gets a new row.
            dataService.removeExistingByFileIds(fileIds);
        } else {
            List<Long> existingFileIds = dataService.findByFileIds(fileIds).stream()
                    .mapToLong(ClassificationData::getFileId)
                    .boxed()
                    .collect(Collectors.toList());
            fileIdsToProcess.removeAll(existingFileIds);
        }

        // One future per file, keyed by file ID. Collectors.toMap throws IllegalStateException on
        // a duplicate key, so a file ID may appear only once at this step.
        Map<Long, CompletableFuture<Map<String, List<String>>>> promises =
                fileIdsToProcess.stream().collect(Collectors
                        .toMap(fileId -> fileId,
                                fileId -> ocrService.asyncClassifyDocument(fileService.getFile(fileId))
                        ));

        // Every future is finished once join returns, so the whenComplete callbacks below run at
        // once on this thread and createdRequests is filled before it is returned. A failed future
        // does not end the wait: its file is logged below and the others are recorded.
        CompletableFuture.allOf(promises
                .values()
                .toArray(new CompletableFuture[0]))
                .exceptionally(error -> null)
                .join();

        List<String> createdRequests = new ArrayList<>();
        try {
            // Each callback looks up the file's full path again to count its pages and saves a row
            // with that count. The exceptionally stage only logs errors raised inside the
            // callback, so one file's failure does not stop the others from being recorded.
            promises.forEach((fileId, future) -> future.whenComplete((response, error) -> {
                if (Objects.nonNull(error)) {
                    log.error("No result for file ID: {}. Error: {}", fileId, error.getMessage());
                }
                Optional<String> requestId = ocrService.extractOcrRequestId(response);
                if (requestId.isPresent()) {
                    String fullPath = fileService.getFile(fileId).getFullPath();
                    int numberOfPages = Utils.getNumberOfPages(fullPath);
                    // The configuration ID is stored as pcmConfig so that processRequest can later
                    // restore the same configuration when polling this request.
                    insertClassificationData(fileId, requestId.get(), configurationId, numberOfPages);
                    createdRequests.add(requestId.get());
                }
            }).exceptionally(error -> {
                log.error("Error storing the request for file ID: {}. Error: {}", fileId, error.getMessage());
                return null;
            }));
        } catch (CompletionException e) {
            log.error("Error processing one of the requests!");
        }

        return createdRequests;
    }

    /**
     * Passes null as startDelay, so polling starts at once with no initial wait.
     */
    @Override
    public List<ClassificationData> processByFileIds(List<Long> fileIds, long timeout) throws InterruptedException {
        List<ClassificationData> unprocessed = dataService.findUnprocessedByFileIds(fileIds);
        return processRequestsLoop(unprocessed, timeout, null);
    }

    /**
     * startDelay is waited in milliseconds before the first poll. It counts toward timeout,
     * because the clock starts before the sleep.
     */
    @Override
    public List<ClassificationData> processByRequestIds(List<String> requestIds, long timeout, long startDelay) throws InterruptedException {
        List<ClassificationData> unprocessed = dataService.findUnprocessedByRequestIds(requestIds);
        return processRequestsLoop(unprocessed, timeout, startDelay);
    }

    /**
     * Polls in passes about 3 seconds apart until every request has a final status or timeout
     * milliseconds have passed, and returns the requests finished so far. A request is finished
     * once its status is neither NOT_STARTED nor RUNNING; its row is then updated and it is not
     * polled again. Timeout is checked only after a whole pass, so the call can last up to one
     * pass plus 3 seconds beyond the limit.
     */
    private List<ClassificationData> processRequestsLoop(List<ClassificationData> unprocessed, long timeout, Long startDelay) throws InterruptedException {
        // With no rows there is nothing to poll, so an empty list is returned at once, without the
        // start delay.
        if (unprocessed.isEmpty()) {
            return Collections.emptyList();
        }

        List<ClassificationData> processed = new ArrayList<>();

        long startTime = System.currentTimeMillis();

        if (Objects.nonNull(startDelay)) {
            Thread.sleep(startDelay);
        }

        while (true) {
            try {
                // Only requests not finished in an earlier pass are polled again
                Map<ClassificationData, CompletableFuture<AnalyzeResultOperation>> promises =
                        unprocessed.stream()
                                .filter(request -> !processed.contains(request))
                                .collect(Collectors
                                .toMap(request -> request, this::processRequest));

                CompletableFuture.allOf(promises
                        .values()
                        .toArray(new CompletableFuture[0]))
                        .exceptionally(error -> null)
                        .join();

                promises.forEach((item, future) -> future.whenComplete((response, error) -> {
                    if (Objects.nonNull(error)) {
                        log.error("No result for file ID: {}. Error: {}", item.getFileId(), error.getMessage());
                    }

                    // The status text is upper-cased and matched to a ResultOperationStatus
                    // constant name; valueOf throws if no constant has that name.
                    ResultOperationStatus status = ResultOperationStatus.valueOf(response.getStatus().toString().toUpperCase(Locale.ROOT));
                    if (!status.equals(ResultOperationStatus.NOT_STARTED) && !status.equals(ResultOperationStatus.RUNNING)) {
                        updateClassificationData(item, response);
                        processed.add(item);
                    }
                }));
            } catch (CompletionException e) {
                log.error("Error processing one of the requests!");
            }

            // Timeout control
            if ((System.currentTimeMillis() - startTime) >= timeout) {
                log.warn("Request timeout");
                return processed;
            }

            // All requests are finished. Because the timeout check comes first, a pass that
            // finishes the last request after the limit still returns through the timeout branch,
            // without the response-time log.
            if (processed.size() == unprocessed.size()) {
                break;
            }

            Thread.sleep(3000);
        }

        log.info("Response time: {}s", (System.currentTimeMillis() - startTime) / 1000);
        return processed;
    }

    /**
     * Builds a table with columns fileId, json, docType and confidence and one row per entry of
     * fileIds, in that order, filled from processedData.
     */
    @Override
    public TableStore createTableStore(List<Long> fileIds, List<ClassificationData> processedData) {
        Map<String, BasicTypes> variableTypes = createVariableTypes();
        List<Record> recordData = createRecordData(fileIds, processedData);

        return TableStore.builder()
                .variableType(variableTypes)
                .data(recordData)
                .build();
    }

    /**
     * Reloads the configuration named by the row's pcmConfig and sets it on the shared ocrService
     * before asking for the result, so each request is polled under the configuration it was
     * created with. SneakyThrows lets the IOException from reading the file escape the stream
     * lambda that calls this method, without being declared.
     */
    @SneakyThrows
    private CompletableFuture<AnalyzeResultOperation> processRequest(ClassificationData data) {
        ocrService.setConfiguration(
                configurationService
                        .readConfigurationFile(data.getPcmConfig())
                        .getValdadorOcr());

        return ocrService.asyncGetClassifyDocumentResult(data.getOcrRequestId());
    }

    private ValdadorOcrConfigurationDto getConfigurationDto(String configurationId) throws IOException {
        return configurationService.readConfigurationFile(configurationId).getValdadorOcr();
    }

    /**
     * Each new row starts as NOT_STARTED, with its creation and update dates set to today. The
     * result fields stay empty until updateClassificationData fills them.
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
                .build();
        dataService.save(classificationData);
    }

    /**
     * Copies the finished operation onto the row and saves it: the full operation JSON, the page
     * count reported by the service, the status, and the type and confidence of the first returned
     * document. Any further documents are ignored.
     */
    @SneakyThrows
    private void updateClassificationData(ClassificationData request, AnalyzeResultOperation result) {
        AnalyzeResult analyzeResult = result.getAnalyzeResult();
        // A failed or cancelled operation has no result, and a result may hold no document: the
        // final status is stored all the same, without a type and confidence.
        Optional<Document> classifiedDocument = analyzeResult == null || analyzeResult.getDocuments() == null
                ? Optional.empty() : analyzeResult.getDocuments().stream().findFirst();

        request.setUpdatedAt(LocalDate.now());
        request.setJsonContent(result.toJsonString());
        request.setPageCountFromValdadorOcr(analyzeResult == null || analyzeResult.getPages() == null
                ? null : analyzeResult.getPages().size());
        request.setOperationStatus(ResultOperationStatus.valueOf(result.getStatus().toString()
                .toUpperCase(Locale.ROOT)));
        request.setResultType(classifiedDocument.map(Document::getDocType).orElse(null));
        request.setResultConfidence(classifiedDocument.map(Document::getConfidence).orElse(null));

        dataService.update(request);
    }

    private List<Record> createRecordData(List<Long> fileIds, List<ClassificationData> classificationData) {
        List<Record> recordData = new ArrayList<>();
        fileIds.forEach(id -> recordData.add(createRecord(id, classificationData)));
        return recordData;
    }

    /**
     * Column types for the table built by createTableStore. The keys must match the keys that
     * createRecord puts into each record.
     */
    private Map<String, BasicTypes> createVariableTypes() {
        Map<String, BasicTypes> variableTypes = new HashMap<>();
        variableTypes.put("fileId", BasicTypes.INTEGER);
        variableTypes.put("json", BasicTypes.STRING);
        variableTypes.put("docType", BasicTypes.STRING);
        variableTypes.put("confidence", BasicTypes.FLOAT);
        return variableTypes;
    }

    /**
     * Finds the row for this file ID. When there is none, as for a file never processed or not
     * finished before the timeout, the record holds empty strings for json and docType and a null
     * confidence, so every column is present. If several rows share the ID, findAny may return any
     * of them.
     */
    private Record createRecord(Long id, List<ClassificationData> classificationData) {
        Optional<ClassificationData> data = classificationData.stream().filter(item -> item.getFileId().equals(id)).findAny();
        Map<String, Object> recordData = new HashMap<>();

        recordData.put("fileId", id);
        if (data.isPresent()) {
            recordData.put("json", data.get().getJsonContent());
            recordData.put("docType", data.get().getResultType());
            recordData.put("confidence", data.get().getResultConfidence());
        } else {
            recordData.put("json", "");
            recordData.put("docType", "");
            recordData.put("confidence", null);
        }

        return new Record(recordData);
    }
}
