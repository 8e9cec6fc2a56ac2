/*
 * Polls one of three OCR providers for the results of documents that were queued earlier, stores
 * those results in the plugin's tables and moves each waiting workflow activity forward by
 * accepting it. execute resets the two run counters and hands control to one provider path. Each
 * path first accepts open waiting activities whose records are already marked processed. It then
 * walks the unprocessed records: it checks the owning process, optionally retires documents whose
 * buffer activity has closed, fetches the result, stores it through the self proxy and accepts the
 * task. Remote documents are deleted at once or later by a delayed sweep, and getSummary turns the
 * counters into the task's result text.
 */
package com.valdador.plusocr.scheduled_tasks;

import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.azure.ai.documentintelligence.models.OperationStatus;
import com.google.common.collect.Lists;
import com.plusmpm.database.dbspecific.NativeDatabase;
import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;
import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.dto.AlphamoonItemsTableDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;
import com.valdador.plusocr.alphamoon.rest.AlphamoonService;
import com.valdador.plusocr.alphamoon.services.AlphamoonItemsTableService;
import com.valdador.plusocr.alphamoon.services.AlphamoonOcrDataService;
import com.valdador.plusocr.common.BaseOcrDataService;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.invoicedata.OcrResult;
import com.valdador.plusocr.invoicedata.Position;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.rest.SkanujToConnection;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.services.PositionRowService;
import com.valdador.plusocr.suncodeocr.db.ValdadorOcrData;
import com.valdador.plusocr.suncodeocr.db.service.ValdadorOcrDataService;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.service.ValdadorOcrService;
import com.valdador.plusocr.utils.AlphamoonOcrDataMapper;
import com.valdador.plusocr.utils.OcrDataMapper;
import com.valdador.plusocr.utils.OcrProvider;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTaskScript;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.search.FilterOperator;
import com.valdador.pwfl.search.LogicOperator;
import com.valdador.pwfl.search.sql.GroupSQLFilter;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.search.sql.SimpleSQLFilter;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteria;
import com.valdador.pwfl.support.hibernate.criterion.HibernateCriteriaExecutor;
import com.valdador.pwfl.support.hibernate.criterion.Restrictions;
import com.valdador.pwfl.support.hibernate.type.StandardBasicTypes;
import com.valdador.pwfl.util.FinderFactory;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
@ScheduledTask
@ScheduledTaskScript("scripts/dynamic-pwe/scheduledtasks/get-ocr-data.js")
public class GetOCRdata {

    /**
     * Server-side log; most user-facing messages are also written to the taskLog passed into each
     * run.
     */
    private static final Logger log = LoggerFactory.getLogger(GetOCRdata.class);
    /**
     * Counts documents skipped or failed during the current run; execute resets it, and any
     * non-zero value switches getSummary to the warning message.
     */
    private final AtomicInteger warningCounter = new AtomicInteger();
    /**
     * Counts documents whose result was stored and whose activity was accepted while the owning
     * process still existed; documents of missing processes are not counted.
     */
    private final AtomicInteger processedDocumentsCounter = new AtomicInteger();
    @Autowired
    private ProcessService processService;
    @Autowired
    private ActivityFinder activityFinder;
    @Autowired
    private ValdadorOcrDataService valdadorOcrDataService;
    @Autowired
    private ValdadorOcrService valdadorOcrService;
    @Autowired
    private AlphamoonOcrDataService alphamoonOcrDataService;
    @Autowired
    private AlphamoonService alphamoonService;
    @Autowired
    private AlphamoonItemsTableService alphamoonItemsTableService;
    @Autowired
    private OcrDataService ocrDataService;
    @Autowired
    private PositionRowService positionRowService;
    @Autowired
    private HibernateCriteriaExecutor hibernateCriteriaExecutor;
    @Autowired
    private OcrConfigurationService configurationService;
    @Autowired
    @Lazy
    private GetOCRdata self;

    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        // Registers nine parameters. provider defaults to SKANUJ_TO, processDefId and
        // activityDefId are required, deleteDelay is a number of days held as a string, and the
        // two buffer flags default to false.
        builder
                .id("plusocr-get-data")
                .name("scheduledtask.plusocr.getdata")
                .description("scheduledtask.plusocr.getdata.desc")
                .parameter()
                .id("provider")
                .name("scheduledtask.plusocr.parameter.provider.name")
                .description("scheduledtask.plusocr.parameter.provider.desc")
                .type(Types.STRING)
                .defaultValue(OcrProvider.SKANUJ_TO.name())
                .optional()
                .create()
                .parameter()
                .id("processDefId")
                .name("scheduledtask.plusocr.parameter.processdefid.name")
                .description("scheduledtask.plusocr.parameter.processdefid.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("activityDefId")
                .name("scheduledtask.plusocr.parameter.activitydefid.name")
                .description("scheduledtask.plusocr.parameter.activitydefid.desc")
                .type(Types.STRING)
                .create()
                .parameter()
                .id("clientId")
                .name("scheduledtask.plusocr.parameter.clientid.name")
                .description("scheduledtask.plusocr.parameter.clientid.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("deleteDelay")
                .name("scheduledtask.plusocr.parameter.deleteDelay.name")
                .description("scheduledtask.plusocr.parameter.deleteDelay.desc")
                .type(Types.STRING)
                .optional()
                .create()
                .parameter()
                .id("sActionName")
                .name("scheduledtask.plusocr.parameter.actionname.name")
                .description("scheduledtask.plusocr.parameter.actionname.desc")
                .type(Types.STRING)
                .optional()
                .defaultValue("")
                .create()
                .parameter()
                .id("ignoreTerminatedBufferTasks")
                .name("scheduledtask.plusocr.parameter.ignoreTerminatedBufferTasks.name")
                .description("scheduledtask.plusocr.parameter.ignoreTerminatedBufferTasks.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .optional()
                .create()
                .parameter()
                .id("deleteDocumentsFromTerminatedBufferTasks")
                .name("scheduledtask.plusocr.parameter.deleteDocumentsFromTerminatedBufferTasks.name")
                .description("scheduledtask.plusocr.parameter.deleteDocumentsFromTerminatedBufferTasks.desc")
                .type(Types.BOOLEAN)
                .defaultValue(false)
                .optional()
                .create()
                .parameter()
                .id("configurationIds")
                .name("scheduledtask.plusocr.parameter.configurationIds.name")
                .description("scheduledtask.plusocr.parameter.configurationIds.desc")
                .type(Types.STRING_ARRAY)
                .optional()
                .create();
    }

    /**
     * Entry point for each run; returns the summary text built by getSummary. clientId is used
     * only by SKANUJ_TO and configurationIds only by VALDADOR_OCR, while deleteDelay and
     * deleteDocumentsFromTerminatedBufferTasks are ignored by VALDADOR_OCR.
     */
    public String execute(@Param String provider,
                          @Param String processDefId,
                          @Param String activityDefId,
                          @Param String clientId,
                          @Param String sActionName,
                          @Param String deleteDelay,
                          @Param Boolean ignoreTerminatedBufferTasks,
                          @Param Boolean deleteDocumentsFromTerminatedBufferTasks,
                          @Param String[] configurationIds,
                          org.apache.log4j.Logger taskLog) throws Throwable {
        // valueOf needs the exact constant name, so a provider such as "skanuj_to" fails with
        // IllegalArgumentException before any work is done.
        OcrProvider ocrProvider = OcrProvider.valueOf(provider);
        // The counters are bean fields kept across runs, so they are zeroed here before a provider
        // path starts counting.
        warningCounter.set(0);
        processedDocumentsCounter.set(0);

        switch (ocrProvider) {
            case VALDADOR_OCR:
                return getOcrDataForValdadorOcr(processDefId, activityDefId, sActionName, ignoreTerminatedBufferTasks,
                        taskLog, configurationIds);
            case SKANUJ_TO:
                return getOcrDataForSkanujTo(processDefId, activityDefId, clientId, sActionName, deleteDelay,
                        ignoreTerminatedBufferTasks, deleteDocumentsFromTerminatedBufferTasks, taskLog);
            case ALPHAMOON_AI:
                return getOcrDataForAlphamoon(processDefId, activityDefId, sActionName, deleteDelay,
                        ignoreTerminatedBufferTasks, deleteDocumentsFromTerminatedBufferTasks, taskLog);
            // Any provider constant not listed above does no work and returns an empty result.
            default:
                return "";
        }
    }

    /**
     * Loads each named configuration and skips any whose read throws IOException, logging a
     * warning. For example, ids ["a", "b"] where only "a" exists give one configuration.
     */
    private List<OcrConfigurationDto> getConfigurationDtoList(String[] configurationIds, org.apache.log4j.Logger taskLog) throws IOException {
        List<OcrConfigurationDto> configurationDtoList = new ArrayList<>();

        for (String configurationId : configurationIds) {
            try {
                taskLog.info(String.format("Reading configuration file: %s...", configurationId));
                configurationDtoList.add(configurationService.readConfigurationFile(configurationId));
            } catch (IOException e) {
                taskLog.warn(String.format("Missing configuration ID: %s", configurationId));
            }
        }

        // When no named configuration loaded, including when the array is empty, the default
        // configuration file is used so at least one pass always runs.
        if (configurationDtoList.isEmpty()) {
            taskLog.info("Reading default configuration file...");
            // An IOException from the default read is not caught here and propagates out of
            // execute.
            configurationDtoList.add(configurationService.readConfigurationFile());
        }

        return configurationDtoList;
    }

    /**
     * Runs a full accept-and-fetch pass once per loaded configuration and returns a single summary
     * covering all passes.
     */
    private String getOcrDataForValdadorOcr(String processDefId, String activityDefId, String sActionName,
                                           Boolean ignoreTerminatedBufferTasks, org.apache.log4j.Logger taskLog,
                                           String[] configurationIds) throws IOException {
        List<OcrConfigurationDto> configurationDtoList = getConfigurationDtoList(configurationIds, taskLog);

        configurationDtoList.stream()
                .map(OcrConfigurationDto::getValdadorOcr)
                .forEach(valdadorConfigurationDto -> {
                    // The configuration is set on the shared service before the accept pass and
                    // the fetches, so every call in this iteration uses it.
                    valdadorOcrService.setConfiguration(valdadorConfigurationDto);
                    Consumer<Activity> acceptConsumer = getValdadorOcrAcceptConsumer(activityDefId, sActionName);
                    acceptProcessedTasks(processDefId, activityDefId, acceptConsumer);
                    // The unprocessed list is re-read for each configuration, so records stored by
                    // an earlier pass no longer appear if the service filters on the processed
                    // flag.
                    List<ValdadorOcrData> unprocessedDocs = valdadorOcrDataService.getUnprocessed();

                    // A return inside this lambda only ends handling of the current record, acting
                    // like continue.
                    unprocessedDocs.forEach(doc -> {
                        com.valdador.pwfl.workflow.process.Process process = processService.getProcess(doc.getProcessId(),
                                new String[]{"processDefinition"});

                        // A missing process still passes this check, so its result is fetched and
                        // stored, and processOcrResult then reports the missing process.
                        if (shouldProceed(process, processDefId)) {
                            if (process != null) {
                                logProcessInfo(process);

                                // A closed activity of the buffer definition in this process means
                                // the document is only marked processed and never fetched.
                                if (Boolean.TRUE.equals(ignoreTerminatedBufferTasks)) {
                                    List<Activity> terminatedBufferedTasks = getTerminatedBufferedTasks(activityDefId,
                                            doc.getProcessId());
                                    if (!terminatedBufferedTasks.isEmpty()) {
                                        // This provider passes a no-op delete action and false, so
                                        // a terminated buffer never triggers a remote deletion
                                        // here, whatever deleteDocumentsFromTerminatedBufferTasks
                                        // says.
                                        Runnable emptyDeleteDocumentAction = () -> {
                                        };
                                        processTerminatedBufferTasks(valdadorOcrDataService, doc,
                                                emptyDeleteDocumentAction, false, taskLog, doc.getOcrRequestId());
                                        return;
                                    }
                                }
                            }

                            // fetchAnalyzeResult already turns IOException and
                            // ApiResponseFailedException into an empty Optional, and fetchOcrData
                            // catches any other exception and also returns empty.
                            Supplier<Optional<AnalyzeResultOperation>> ocrResultSupplier = () -> fetchAnalyzeResult(doc.getOcrRequestId());
                            Optional<AnalyzeResultOperation> ocrData = fetchOcrData(doc.getOcrRequestId(), taskLog, ocrResultSupplier);

                            // An empty result means nothing could be fetched; the record is
                            // removed only when its process exists and is closed, otherwise it
                            // stays for the next run.
                            if (!ocrData.isPresent()) {
                                Runnable deleteOcrDataAction = () -> valdadorOcrDataService.delete(doc.getId());
                                handleMissingDocument(process, doc.getOcrRequestId(), taskLog, deleteOcrDataAction);
                                return;
                            }

                            // Only here is a fetched result stored, and only when its status is
                            // SUCCEEDED.
                            processOcrResult(process, ocrData.get(), doc, activityDefId, sActionName, taskLog);
                        }
                    });
        });

        return getSummary(taskLog);
    }

    /**
     * Wraps the service call so that a null result and the two checked failures all become an
     * empty Optional.
     */
    private Optional<AnalyzeResultOperation> fetchAnalyzeResult(String requestId) {
        try {
            return Optional.ofNullable(valdadorOcrService.getAnalyzeDocumentResult(requestId));
        } catch (IOException|ApiResponseFailedException e) {
            return Optional.empty();
        }
    }

    /**
     * Skanuj.to path in three stages: accept already-processed activities, fetch results for
     * unprocessed records, then the delayed deletion sweep. It always uses the default
     * configuration file.
     */
    private String getOcrDataForSkanujTo(String processDefId, String activityDefId, String clientId,
                                         String sActionName, String deleteDelay, Boolean ignoreTerminatedBufferTasks,
                                         Boolean deleteDocumentsFromTerminatedBufferTasks,
                                         org.apache.log4j.Logger taskLog) throws Throwable {
        OcrConfigurationDto ocrConfigurationDto = configurationService.readConfigurationFile();
        // Only an authorized connection runs the accept and fetch stages. The deletion sweep below
        // sits outside that block and runs even when authorization fails.
        SkanujToConnection skanujToConnectionObject = new SkanujToConnection(ocrConfigurationDto);

        //user authorization
        if (skanujToConnectionObject.authorizeUser(ocrConfigurationDto)) {
            //pobierz liste otwartych czynnosci
            List<Activity> openedActivities = findOpenActivitiesForId(processDefId, activityDefId)
                    .stream()
                    .filter(activity -> ProcessState.isOpen(processService.getProcess(activity.getProcessId(), new String[]{}).getState()))
                    .collect(Collectors.toList());
            // The activities listed here were found by SQL and then kept only if a fresh lookup
            // shows their process in an open state.
            log.info("Open activities");

            for (Activity openedActivity : openedActivities) {
                log.info("Activity: " + openedActivity.getName());
                log.info("Process status: " + processService.getProcess(openedActivity.getProcessId(), new String[]{}).getState());

                if (openedActivity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
                    //pobierz rekord z bd plugina po procid
                    OcrData data = ocrDataService.get(openedActivity.getProcessId());
                    // A null record means the plugin holds no data for this process; the activity
                    // is logged and left open.
                    if (data != null) {
                        //jesli znalazl to sprawdz czy juz przetworzony
                        if (data.getProcessed() != null && data.getProcessed()) {
                            //akceptuj czynnosc
                            try {
                                // An acceptance failure is caught on its own so that the deletion
                                // step below is still attempted for this record.
                                acceptTask(openedActivity.getProcessId(), activityDefId, sActionName);
                            } catch (Exception ex) {
                                log.error(ex.getMessage(), ex);
                            }

                            try {
                                // A null deleteDelay (the parameter left unset) means delete from
                                // skanuj.to right away. Any non-null value defers deletion to the
                                // sweep at the end, and the sweep only acts on a non-blank number
                                // of days.
                                if (deleteDelay == null) {
                                    //skan.to delete document
                                    skanujToConnectionObject.deleteDocument(data.getDocId());
                                    //zaktualizuj dane w bd
                                    data.setIsDeleted(true);
                                    ocrDataService.update(data);
                                } else {
                                    log.info("Document deletion has been delayed.");
                                }
                            } catch (Exception ex) {
                                log.error(ex.getMessage(), ex);
                            }
                        }
                    } else {
                        log.warn("pominieto: " + openedActivity.getProcessId() + "; " + openedActivity.getActivityDefinitionId() +
                                " " + openedActivity.getActivityId());
                    }
                }
            }

            // Second stage: every record not yet processed, whichever process definition it
            // belongs to; the filter below narrows them down.
            List<OcrData> docsList = ocrDataService.getUnprocessed();
            //pobierz z servera json
            log.info("Get data from OCR service");

            for (OcrData ocrData : docsList) {
                com.valdador.pwfl.workflow.process.Process process = processService.getProcess(ocrData.getProcessId(),
                        new String[]{"processDefinition"});
                // Same rule as shouldProceed: a record with no process continues, and otherwise
                // the process must belong to processDefId (case-insensitive) and be open.
                if (process == null || (process.getProcessDefinition().getProcessDefinitionId().equalsIgnoreCase(processDefId)
                        && ProcessState.isOpen(process.getState()))) {

                    if (process != null) {
                        log.info("Process: " + process.getName());
                        log.info("Process status: " + process.getState());

                        // Any closed activity of activityDefId in this process counts as a
                        // terminated buffer. The document is marked processed so it is not polled
                        // again, and it is deleted remotely only when the second flag is set.
                        if (Boolean.TRUE.equals(ignoreTerminatedBufferTasks)) {
                            List<Activity> terminatedBufferTasks = activityFinder.findByProcessId(ocrData.getProcessId(), new String[]{"process"})
                                    .stream()
                                    .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && !activity.isOpen())
                                    .collect(Collectors.toList());

                            if (CollectionUtils.isNotEmpty(terminatedBufferTasks)) {
                                String message = "Ignoring document with id: [" + ocrData.getDocId() + "] due to buffer task " +
                                        "termination.";
                                log.info(message);
                                taskLog.info(message);
                                ocrData.setProcessed(true);

                                if (Boolean.TRUE.equals(deleteDocumentsFromTerminatedBufferTasks)) {
                                    skanujToConnectionObject.deleteDocument(ocrData.getDocId());
                                    ocrData.setIsDeleted(true);
                                    message = "Document with id: [" + ocrData.getDocId() + "] deleted.";
                                    log.info(message);
                                    taskLog.info(message);
                                }

                                // A single update persists the processed flag and, if set, the
                                // deleted flag.
                                ocrDataService.update(ocrData);
                                continue;
                            }
                        }
                    }

                    // A fetch failure counts as a warning and leaves the record unprocessed, so it
                    // is retried on the next run.
                    OcrResult ocrResult;

                    try {
                        ocrResult = skanujToConnectionObject.getOCRData(clientId, ocrData.getDocId());
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                        taskLog.error("Server error or invalid JSON returned from skanuj.to for document with id: [" + ocrData.getDocId() + "]!");
                        warningCounter.getAndIncrement();
                        continue;
                    }

                    //jesli sa dane zapisz w bd
                    if (ocrResult != null && ocrResult.getType() != -1) {
                        // A non-null result whose type is not -1 is treated as finished.
                        log.info("Document exists and has been processed by skanuj.to");
                        try {
                            // Goes through the self proxy so the record update and position rows
                            // are written in one transaction.
                            self.storeOcrDataInDB(ocrResult, ocrData);

                            // When the process no longer exists the data is still stored, and
                            // handleMissingProcess only logs and counts a warning.
                            if (process != null) {
                                acceptTask(ocrData.getProcessId(), activityDefId, sActionName);
                                processedDocumentsCounter.getAndIncrement();
                            } else {
                                handleMissingProcess(ocrData.getProcessId(), String.valueOf(ocrData.getDocId()), taskLog);
                            }

                            // Immediate remote deletion happens only when deleteDelay is null; any
                            // other value leaves it to the sweep.
                            if (deleteDelay == null) {
                                //delete document from skanuj.to
                                skanujToConnectionObject.deleteDocument(ocrData.getDocId());
                                //zaktualizuj dane w bd
                                ocrData.setIsDeleted(true);
                                ocrDataService.update(ocrData);
                            } else {
                                log.info("Document deletion has been delayed.");
                            }
                        } catch (Exception ex) {
                            // Any failure while storing, accepting or deleting is logged and
                            // counted, and the loop moves on to the next record.
                            log.error(ex.getMessage(), ex);
                            taskLog.error(ex.getMessage());
                            warningCounter.getAndIncrement();
                        }
                    } else if (ocrResult != null && ocrResult.getType() == -1) {
                        String message = "Document with id: [" + ocrData.getDocId() + "] is still proceeding... Skipping data retrieving.";
                        if (process != null && !ProcessState.isOpen(process.getState())) {
                            message = "Process is not open anymore. Deleting document from waiting for OCR...";
                            log.warn(message);
                            taskLog.warn(message);
                            ocrDataService.delete(ocrData.getId());
                        }
                        log.warn(message);
                        taskLog.warn(message);
                        warningCounter.getAndIncrement();
                    } else {
                        String message;
                        message = "Document with id: [" + ocrData.getDocId() + "] not found!";
                        if (process != null && !ProcessState.isOpen(process.getState())) {
                            message = "Process is not open anymore. Deleting document from waiting for OCR...";
                            log.warn(message);
                            taskLog.warn(message);
                            ocrDataService.delete(ocrData.getId());
                        }
                        log.warn(message);
                        taskLog.warn(message);
                        warningCounter.getAndIncrement();
                    }
                }
            }
        }

        //usuwaj dokumenty po okreslonym czasie
        if (StringUtils.isNotBlank(deleteDelay)) {
            try {
                // Sweep for delayed deletions. A non-numeric deleteDelay throws here and is caught
                // below, so nothing is deleted. A failure partway through the loop stops the sweep
                // for the remaining documents.
                int deleteDelayInDays = Integer.parseInt(deleteDelay);
                List<OcrData> undeletedDocuments = ocrDataService.getUndeleted();

                //usun dokumenty starsze niz x dni i usuniete z OCR
                for (OcrData ocrData : undeletedDocuments) {
                    deleteDelayedDocument(deleteDelayInDays, ocrData, skanujToConnectionObject);
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        }

        return getSummary(taskLog);
    }

    /**
     * Alphamoon path with the same stages as skanuj.to, built from the shared helpers. Its
     * acceptance consumer also deletes remote documents, and it honors
     * deleteDocumentsFromTerminatedBufferTasks.
     */
    private String getOcrDataForAlphamoon(String processDefId, String activityDefId, String sActionName,
                                          String deleteDelay, Boolean ignoreTerminatedBufferTasks,
                                          Boolean deleteDocumentsFromTerminatedBufferTasks, org.apache.log4j.Logger taskLog) {
        // The consumer both accepts processed activities and, when deleteDelay is null, deletes
        // their remote collections.
        Consumer<Activity> acceptConsumer = getAlphamoonAcceptConsumer(activityDefId, sActionName, deleteDelay);
        acceptProcessedTasks(processDefId, activityDefId, acceptConsumer);
        List<AlphamoonOcrData> docsList = alphamoonOcrDataService.getUnprocessed();

        docsList.forEach(ocrData -> {
            com.valdador.pwfl.workflow.process.Process process  = processService.getProcess(ocrData.getProcessId(),
                    new String[]{"processDefinition"});

            if (shouldProceed(process, processDefId)) {
                if (process != null) {
                    logProcessInfo(process);

                    if (Boolean.TRUE.equals(ignoreTerminatedBufferTasks)) {
                        List<Activity> terminatedBufferedTasks = getTerminatedBufferedTasks(activityDefId,
                                ocrData.getProcessId());

                        if (!terminatedBufferedTasks.isEmpty()) {
                            // Deletes the remote collection; processTerminatedBufferTasks runs it
                            // only when deleteDocumentsFromTerminatedBufferTasks is TRUE.
                            Runnable deleteDocumentAction = () -> alphamoonService.deleteDocument(ocrData.getCollectionId());

                            processTerminatedBufferTasks(alphamoonOcrDataService, ocrData, deleteDocumentAction,
                                    deleteDocumentsFromTerminatedBufferTasks, taskLog, ocrData.getCollectionId());

                            return;
                        }
                    }
                }

                // Exceptions from the service are handled by fetchOcrData, which counts a warning
                // and yields an empty Optional.
                Supplier<Optional<AlphamoonOcrResultDto>> supplier = () -> alphamoonService.getOCRData(ocrData.getCollectionId());
                Optional<AlphamoonOcrResultDto> alphamoonOcrResultDto = fetchOcrData(ocrData.getCollectionId(), taskLog,
                        supplier);

                if (!alphamoonOcrResultDto.isPresent()) {
                    Runnable deleteAction = () -> alphamoonOcrDataService.delete(ocrData.getId());
                    handleMissingDocument(process, ocrData.getCollectionId(), taskLog, deleteAction);
                    return;
                }

                // This overload also receives deleteDelay, because Alphamoon results can be
                // deleted remotely right after storing.
                processOcrResult(process, alphamoonOcrResultDto.get(), ocrData, activityDefId, sActionName, taskLog,
                        deleteDelay);
            }

        });

        // The sweep runs after all records are handled and acts only when deleteDelay is
        // non-blank.
        deleteOldDocuments(deleteDelay);

        return getSummary(taskLog);
    }

    /**
     * Reloads the process to log its current state, since the activity object does not carry it.
     */
    private void logActivityInfo(Activity activity) {
        log.info("Activity: " + activity.getName());
        log.info("Process status: " + processService.getProcess(activity.getProcessId(), new String[]{}).getState());
    }

    private void logProcessInfo(com.valdador.pwfl.workflow.process.Process process) {
        log.info("Process: " + process.getName());
        log.info("Process status: " + process.getState());
    }

    /**
     * Decides whether an OCR record is handled this run. For example, a record whose process
     * belongs to another definition, or is closed, is skipped and left untouched, while a record
     * with no process at all is handled.
     */
    private boolean shouldProceed(com.valdador.pwfl.workflow.process.Process process, String processDefId) {
        return process == null || (process.getProcessDefinition().getProcessDefinitionId().equalsIgnoreCase(processDefId)
                && ProcessState.isOpen(process.getState()));
    }

    /**
     * Writes the processed count to the task log and builds the result text; with three warnings
     * it returns "Completed! 3 warnings occurred.".
     */
    private String getSummary(org.apache.log4j.Logger taskLog) {
        taskLog.info(processedDocumentsCounter.get() + " documents processed.");
        return warningCounter.get() == 0 ? "Completed without any warnings!" : "Completed! " + warningCounter.get() + " warnings occurred.";
    }

    /**
     * Only logs the banner and counts a warning; the caller still performs the deletion step that
     * follows the call.
     */
    private void handleMissingProcess(String processId, String ocrId, org.apache.log4j.Logger taskLog) {
        String message = "\n\n===================================================================\n" +
                "Process with id " + processId + " does not exist!\n" +
                "Deleting document " + ocrId + " from OCR...\n" +
                "===================================================================\n\n";
        log.warn(message);
        taskLog.warn(message);
        warningCounter.getAndIncrement();
    }

    private void processOcrResult(com.valdador.pwfl.workflow.process.Process process, AlphamoonOcrResultDto result, AlphamoonOcrData ocrData,
                                  String activityDefId, String sActionName, org.apache.log4j.Logger taskLog, String deleteDelay) {
        // Only the exact status "In Progress" is treated as unfinished; every other status value
        // is stored as a finished result.
        if (!result.getStatus().equals("In Progress")) {
            try {
                log.info("Document exists and has been processed by Alphamoon");
                self.storeOcrDataInDB(result, ocrData);

                if (process != null) {
                    acceptTask(ocrData.getProcessId(), activityDefId, sActionName);
                    processedDocumentsCounter.getAndIncrement();
                } else {
                    handleMissingProcess(ocrData.getProcessId(), ocrData.getCollectionId(), taskLog);
                }

                // Same deleteDelay rule as skanuj.to: null deletes the remote collection now and
                // marks the record deleted.
                if (deleteDelay == null) {
                    alphamoonService.deleteDocument(ocrData.getCollectionId());
                    ocrData.setIsDeleted(true);
                    alphamoonOcrDataService.update(ocrData);
                } else {
                    log.info("Document deletion has been delayed.");
                }
            } catch (Exception e) {
                // The error is logged and counted; the record keeps whatever state the store call
                // left it in.
                handleProcessingError(e.getMessage(), e, taskLog);
            }
        } else {
            handleProcessingInProgress(ocrData.getCollectionId(), taskLog);
        }
    }

    private void processOcrResult(com.valdador.pwfl.workflow.process.Process process, AnalyzeResultOperation result, ValdadorOcrData ocrData,
                                  String activityDefId, String sActionName, org.apache.log4j.Logger taskLog) {
        // Only SUCCEEDED is stored; every other operation status is reported as still processing
        // and the record stays unprocessed. This path never deletes remote documents.
        if (result.getStatus().equals(OperationStatus.SUCCEEDED)) {
            try {
                self.storeOcrDataInDB(result, ocrData);

                if (process != null) {
                    acceptTask(ocrData.getProcessId(), activityDefId, sActionName);
                    processedDocumentsCounter.getAndIncrement();
                } else {
                    handleMissingProcess(ocrData.getProcessId(), ocrData.getOcrRequestId(), taskLog);
                }
            } catch (Exception e) {
                handleProcessingError(e.getMessage(), e, taskLog);
            }
        } else {
            handleProcessingInProgress(ocrData.getOcrRequestId(), taskLog);
        }
    }

    /**
     * Logs the full exception on the server, only its message in the task log, and counts one
     * warning.
     */
    private void handleProcessingError(String message, Exception e, org.apache.log4j.Logger taskLog) {
        log.error(message, e);
        taskLog.error (e.getMessage());
        warningCounter.getAndIncrement();
    }

    /**
     * Counts a warning for each document still being processed, so unfinished documents show up in
     * the summary every run.
     */
    private void handleProcessingInProgress(String ocrId, org.apache.log4j.Logger taskLog) {
        String message = "Document with id: [" + ocrId + "] is still processing. Skipping.";
        log.warn(message);
        taskLog.warn(message);
        warningCounter.getAndIncrement();
    }

    /**
     * Runs deleteAction only when the process exists and is no longer open, so a record whose
     * process is missing is kept. Either way one warning is counted.
     */
    private void handleMissingDocument(com.valdador.pwfl.workflow.process.Process process, String ocrId, org.apache.log4j.Logger taskLog,
                                       Runnable deleteAction) {
        String message = "Document with id: [" + ocrId + "] not found!";
        if (process != null && !ProcessState.isOpen(process.getState())) {
            message = "Process is not open anymore. Deleting document from waiting for OCR...";
            log.warn(message);
            taskLog.warn(message);
            deleteAction.run();
        }
        log.warn(message);
        taskLog.warn(message);
        warningCounter.getAndIncrement();
    }

    /**
     * Callers must supply a Supplier of an Optional, because the fallback returned on any
     * exception is Optional.empty cast to T.
     */
    @SuppressWarnings("unchecked")
    private <T> T fetchOcrData(String ocrId, org.apache.log4j.Logger taskLog, Supplier<T> supplier) {
        try {
            return supplier.get();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            taskLog.error("Server error or invalid JSON returned from OCR service for document with request ID: ["
                    + ocrId + "]!");
            warningCounter.getAndIncrement();
            return (T) Optional.empty();
        }
    }

    /**
     * Alphamoon version of the delayed sweep: a blank deleteDelay does nothing, and a parse or
     * service failure stops the loop and is logged.
     */
    private void deleteOldDocuments(String deleteDelay) {
        if (StringUtils.isNotBlank(deleteDelay)) {
            try {
                int deleteDelayInDays = Integer.parseInt(deleteDelay);
                List<AlphamoonOcrData> undeletedDocuments = alphamoonOcrDataService.getUndeleted();

                //usun dokumenty starsze niz x dni i usuniete z OCR
                for (AlphamoonOcrData ocrData : undeletedDocuments) {
                    deleteDelayedDocumentAlphamoon(deleteDelayInDays, ocrData, alphamoonService);
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Swallows and logs acceptance failures so one bad activity does not abort the accept pass
     * over the others.
     */
    private void acceptOpenedActivity(String processId, String activityDefId, String sActionName) {
        try {
            acceptTask(processId, activityDefId, sActionName);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Accepts an activity only when its record exists and processed is TRUE; a null processed flag
     * counts as not processed. No remote deletion happens here.
     */
    private Consumer<Activity> getValdadorOcrAcceptConsumer(String activityDefId, String sActionName) {
        return activity -> {
            ValdadorOcrData data = valdadorOcrDataService.get(activity.getProcessId());

            if (data != null) {
                if (data.getProcessed() != null && data.getProcessed()) {
                    acceptOpenedActivity(activity.getProcessId(), activityDefId, sActionName);
                }
            } else {
                log.warn("Skipped: " + activity.getProcessId() + "; " + activity.getActivityDefinitionId() +
                        " " + activity.getActivityId());
            }
        };
    }

    /**
     * Like the Valdador consumer, but after accepting it also deletes the remote collection when
     * deleteDelay is null. Because acceptOpenedActivity swallows errors, the deletion runs even if
     * acceptance failed.
     */
    private Consumer<Activity> getAlphamoonAcceptConsumer(String activityDefId, String sActionName, String deleteDelay) {
        return activity -> {
            AlphamoonOcrData data = alphamoonOcrDataService.get(activity.getProcessId());

            if (data != null) {
                if (data.getProcessed() != null && data.getProcessed()) {
                    acceptOpenedActivity(activity.getProcessId(), activityDefId, sActionName);

                    try {
                        if (deleteDelay == null) {
                            alphamoonService.deleteDocument(data.getCollectionId());

                            data.setIsDeleted(true);
                            alphamoonOcrDataService.update(data);
                        } else {
                            log.info("Document deletion has been delayed.");
                        }
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                    }
                }
            } else {
                log.warn("Skipped: " + activity.getProcessId() + "; " + activity.getActivityDefinitionId() +
                        " " + activity.getActivityId());
            }
        };
    }

    /**
     * First stage shared by the Valdador and Alphamoon paths: catches activities whose data was
     * stored in an earlier run but were not accepted then.
     */
    private void acceptProcessedTasks(String processDefId, String activityDefId,
                                      Consumer<Activity> acceptProcessedConsumer) {
        List<Activity> openedActivities = getOpenedActivities(processDefId, activityDefId);
        log.info("Opened activities");

        for (Activity openedActivity : openedActivities) {
            logActivityInfo(openedActivity);

            // Definition ids are compared case-insensitively before the consumer is applied.
            if (openedActivity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
                acceptProcessedConsumer.accept(openedActivity);
            }
        }
    }

    /**
     * Narrows the SQL result to activities whose process is open, reloading each process for its
     * state.
     */
    private List<Activity> getOpenedActivities(String processDefId, String activityDefId) {
        return findOpenActivitiesForId(processDefId, activityDefId)
                .stream()
                .filter(activity -> ProcessState.isOpen(processService.getProcess(activity.getProcessId(), new String[]{})
                        .getState()))
                .collect(Collectors.toList());
    }

    /**
     * Returns every non-open activity of the given definition in one process, comparing the
     * definition id case-sensitively; any result means the buffer task ended.
     */
    private List<Activity> getTerminatedBufferedTasks(String activityDefId, String processId) {
        return activityFinder.findByProcessId(processId, new String[]{"process"})
                .stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && !activity.isOpen())
                .collect(Collectors.toList());
    }

    /**
     * Generic over record types through BaseOcrDataService. It marks the record processed,
     * optionally deletes it and marks it deleted, then persists both flags with one update. If the
     * delete action throws, the exception propagates and the update is not reached.
     */
    private <T> void processTerminatedBufferTasks(BaseOcrDataService<T> ocrService, T ocrData,
                                                  Runnable deleteDocumentAction,
                                                  Boolean deleteDocumentsFromTerminatedBufferTasks, org.apache.log4j.Logger taskLog,
                                                  String ocrId) {
        String message = "Ignoring document with id: [" + ocrId + "] due to buffer task termination.";
        log.info(message);
        taskLog.info(message);
        ocrService.setProcessed(ocrData, true);

        if (Boolean.TRUE.equals(deleteDocumentsFromTerminatedBufferTasks)) {
            deleteDocumentAction.run();
            ocrService.setDeleted(ocrData, true);
            message = "Document with id: [" + ocrId + "] deleted.";
            log.info(message);
            taskLog.info(message);
        }

        ocrService.update(ocrData);
    }

    //zapisz dane d bd
    @Transactional
    public void storeOcrDataInDB(AnalyzeResultOperation ocrResult, ValdadorOcrData ocrData) throws IOException {
        // Stores the whole result as JSON, stamps processedAt (the delayed sweep counts from this
        // time) and records the page count, all in one update.
        ocrData.setJsonContent(ocrResult.toJsonString());
        ocrData.setProcessed(true);
        ocrData.setProcessedAt(new Date());
        ocrData.setPageCountFromValdadorOcr(ocrResult.getAnalyzeResult().getPages().size());

        valdadorOcrDataService.update(ocrData);
    }

    @Transactional
    public void storeOcrDataInDB(AlphamoonOcrResultDto ocrResultDto, AlphamoonOcrData ocrData) {
        // The mapper copies the header fields onto the record before it is updated; item rows are
        // saved afterwards, each linked back to that record.
        AlphamoonOcrDataMapper.map(ocrResultDto, ocrData);

        alphamoonOcrDataService.update(ocrData);

        // Each returned row becomes one new AlphamoonItemsTable entry; the rows are saved together
        // with the header update inside this transaction.
        for (AlphamoonItemsTableDto rowDto : ocrResultDto.getRows()) {
            AlphamoonItemsTable tableRow = new AlphamoonItemsTable();

            tableRow.setUnit(rowDto.getTableItemsUnit());
            tableRow.setAmount(rowDto.getTableItemsAmount());
            tableRow.setPosition(rowDto.getTableItemsPosition());
            tableRow.setQuantity(rowDto.getTableItemsQuantity());
            tableRow.setTaxRate(rowDto.getTableItemsTaxRate());
            tableRow.setNetAmount(rowDto.getTableItemsNetAmount());
            tableRow.setTaxAmount(rowDto.getTableItemsTaxAmount());
            tableRow.setUnitPrice(rowDto.getTableItemsUnitPrice());
            tableRow.setDescription(rowDto.getTableItemsDescription());
            tableRow.setProductCode(rowDto.getTableItemsProductCode());
            tableRow.setNetUnitPrice(rowDto.getTableItemsNetUnitPrice());
            tableRow.setPurchaseOrderNumber(rowDto.getTableItemsPurchaseOrderNumber());
            tableRow.setExtraData(rowDto.getAdditionalProperties());
            tableRow.setOcrData(ocrData);

            alphamoonItemsTableService.save(tableRow);
        }
    }

    @Transactional
    public void storeOcrDataInDB(OcrResult data, OcrData ocrDataObject) {
        // Maps the header fields, updates the record, then saves one PositionRow per returned
        // position.
        OcrDataMapper.map(data, ocrDataObject);

        ocrDataService.update(ocrDataObject);

        //save rows do db
        for (Position position : data.getPositions()) {
            PositionRow row = new PositionRow();
            // Monetary values are rounded half-up to two decimals and kept as plain strings, so
            // 12.345 becomes "12.35" and 1.5 becomes "1.50"; missing values are stored as empty
            // strings.
            row.setpBrutto(position.getBrutto() != null ? BigDecimal.valueOf(position.getBrutto()).setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
            row.setpCena(position.getCena() != null ? BigDecimal.valueOf(position.getCena()).setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
            // Quantity and VAT rate are stored with toString and are not rounded.
            row.setpIlosc(position.getIlosc() != null ? position.getIlosc().toString() : "");
            row.setpJednostka(position.getJednostka() != null ? position.getJednostka() : "");
            row.setpNazwa(position.getNazwa() != null ? position.getNazwa() : "");
            row.setpNetto(position.getNetto() != null ? BigDecimal.valueOf(position.getNetto()).setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
            row.setpStawkaVAT(position.getStawkaVAT() != null ? position.getStawkaVAT().toString() : "");
            row.setpVAT(position.getVat() != null ? BigDecimal.valueOf(position.getVat()).setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
            row.setData(ocrDataObject);

            positionRowService.save(row);
        }
    }

    // akceptuje czynnosc
    @SneakyThrows
    private void acceptTask(String processId, String activityDefId, String sActionName) {

        // Activities are assigned to and accepted by the login read from this system property.
        String approverLogin = SystemProperties.getString("Bufor.username");
        ActivityService activityService = ServiceFactory.getActivityService();
        AssignmentService assignmentService = ServiceFactory.getAssignmentService();

        // With no open activities the method returns silently; with open activities of which none
        // match activityDefId it throws. @SneakyThrows lets that checked exception escape
        // undeclared.
        List<Activity> activities = activityFinder.findOpenedActivities(processId);
        boolean found = false;

        for (Activity activity : activities) {
            // Every open activity that matches the definition is accepted, not only the first.
            if (activity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
                found = true;
                String activityId = activity.getActivityId();
                String actionName;

                // A blank sActionName, such as its default "", falls back to the activity's own
                // name as the action.
                if (StringUtils.isNotBlank(sActionName)) {
                    actionName = sActionName;
                } else {
                    actionName = activity.getName();
                }

                assignmentService.assignActivityToUser(processId, activityId, approverLogin);
                AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, approverLogin, actionName);
                // Ownership is ignored so the configured login can accept the activity regardless
                // of who owned it before assignment.
                acceptation.setIgnoreOwnerShip(true);
                activityService.acceptActivity(acceptation);
            }
        }
        if (!found && !activities.isEmpty()) {
            throw new Exception("Activity '" + activityDefId + "' not found!");
        }
    }

    // sprawdza czy minal czas do usuniecia dokumentu
    private void deleteDelayedDocument(int days, OcrData ocrData, SkanujToConnection skanujToConnection) throws Exception {
        // Records without processedAt are never deleted by the sweep. With days = 7 and
        // processedAt on the 1st at 10:00, deletion happens on the first run after the 8th at
        // 10:00.
        if (ocrData != null && ocrData.getProcessedAt() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(ocrData.getProcessedAt());
            c.add(Calendar.DATE, days);

            if ((new Date()).after(c.getTime())) {
                skanujToConnection.deleteDocument(ocrData.getDocId());
                ocrData.setIsDeleted(true);
                ocrDataService.update(ocrData);
                log.info("Document " + ocrData.getDocId() + " deleted.");
            }
        }
    }

    /**
     * Alphamoon version of the day-based check, deleting the remote collection and marking the
     * record deleted.
     */
    private void deleteDelayedDocumentAlphamoon(int days, AlphamoonOcrData ocrData, AlphamoonService alphamoonService) {
        if (ocrData != null && ocrData.getProcessedAt() != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(ocrData.getProcessedAt());
            c.add(Calendar.DATE, days);

            if ((new Date()).after(c.getTime())) {
                alphamoonService.deleteDocument(ocrData.getCollectionId());
                ocrData.setIsDeleted(true);
                alphamoonOcrDataService.update(ocrData);
                log.info("Document " + ocrData.getCollectionId() + " deleted.");
            }
        }
    }

    /**
     * Works in two steps. A native query collects ids of activities with the given definition, one
     * of two state codes and the given process definition. The matching Activity entities are then
     * loaded by id, and an empty id list returns at once without a second query.
     */
    @Transactional(readOnly = true)
    // return the open activities for a given process definition id.
    public List<Activity> findOpenActivitiesForId(String processDefId, String activityDefId) {
        SQLFinder finder = FinderFactory.getSQLFinder();
        String query = "select activities.id from activities " +
                "inner join processes on activities.processid = processes.id " +
                "inner join processdefinitions on processes.pdefname = processdefinitions.name";

        SQLBuilder builder = new SQLBuilder();
        builder.setQuery(query);
        builder.addScalar("id", StandardBasicTypes.STRING);
        builder.addFilter(new SimpleSQLFilter("activities.activitydefinitionid", activityDefId, FilterOperator.EQ));
        GroupSQLFilter stateFilter = new GroupSQLFilter(LogicOperator.OR);
        // The two state codes are combined with OR and joined to the other filters with AND.
        stateFilter.addFilter(new SimpleSQLFilter("activities.state", 1000001L, FilterOperator.EQ));
        stateFilter.addFilter(new SimpleSQLFilter("activities.state", 1000003L, FilterOperator.EQ));
        builder.addFilter(stateFilter);
        builder.addFilter(new SimpleSQLFilter("processdefinitions.processdefinitionid", processDefId, FilterOperator.EQ));


        log.debug("Query parameters: " + activityDefId + ", " + 1000001L + ", "
                + 1000003L + ", " + processDefId);

        List<String> activitiesWaitingForOcr = finder.find(builder)
                .stream()
                .map(idWrapper -> (String) idWrapper.get("id"))
                .collect(Collectors.toList());

        if (activitiesWaitingForOcr.isEmpty()) {
            return Collections.emptyList();
        }

        // The database's limit on IN-clause parameters decides whether the entity load is split.
        int maxNumberOfInClauseParameters = NativeDatabase.getImplementation().
                getMaxNumberOfInClauseParameters();

        // Lists.partition cuts the ids into consecutive chunks; for example 2500 ids with a limit
        // of 1000 give chunks of 1000, 1000 and 500, three queries whose results are concatenated.
        if (activitiesWaitingForOcr.size() > maxNumberOfInClauseParameters) {
            List<List<String>> partitions = Lists.partition(activitiesWaitingForOcr, maxNumberOfInClauseParameters);

            return partitions.stream().map(partition -> {
                HibernateCriteria<Activity> criteria = HibernateCriteria.forClass(Activity.class);
                criteria.add(Restrictions.in ("activityId", partition));
                return hibernateCriteriaExecutor.findByCriteria(criteria);
            })
            .flatMap(Collection::stream)
            .collect(Collectors.toList());
        } else {
            // Within the limit, one criteria query loads all activities.
            HibernateCriteria<Activity> criteria = HibernateCriteria.forClass(Activity.class);
            criteria.add(Restrictions.in("activityId", activitiesWaitingForOcr));
            return hibernateCriteriaExecutor.findByCriteria(criteria);
        }
    }
}
