/*
 * Polls an OCR provider for documents that workflow processes are waiting on, stores the
 * recognised invoice data and moves each waiting buffer task forward. execute picks the provider
 * path, and both paths run the same order. First they accept open buffer tasks whose OCR record is
 * already flagged processed. Next they walk the unprocessed records, fetch each result, store it
 * through the transactional storeOcrDataInDB overloads and accept the task. Last they delete
 * remote documents, either at once or after a delay in days. Open buffer tasks come from
 * findOpenActivitiesForId, acceptance goes through acceptTask, and each run returns a summary
 * built from a warning counter.
 */
package com.valdador.plusocr.scheduled_tasks;

import com.google.common.collect.Lists;
import com.plusmpm.database.dbspecific.NativeDatabase;
import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;
import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.dto.AlphamoonItemsTableDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;
import com.valdador.plusocr.alphamoon.rest.AlphamoonService;
import com.valdador.plusocr.alphamoon.services.AlphamoonItemsTableService;
import com.valdador.plusocr.alphamoon.services.AlphamoonOcrDataService;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.invoicedata.OcrResult;
import com.valdador.plusocr.invoicedata.Position;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.plusocr.rest.SkanujToConnection;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.services.PositionRowService;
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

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
@ScheduledTaskScript(value = "scripts/dynamic-pwe/scheduledtasks/get-ocr-data.js")
public class GetOCRdata {

  private static final Logger log = LoggerFactory.getLogger(GetOCRdata.class);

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
  public void definition(final ScheduledTaskDefinitionBuilder builder) {
    // processDefId and activityDefId have no optional() call, so they are the only required
    // parameters. The provider default is the SKANUJ_TO constant name, which the valueOf in
    // execute accepts. deleteDelay is a string holding a whole number of days. The two booleans
    // default to false, and sActionName defaults to an empty string, which acceptTask treats the
    // same as unset.
    builder.id("plusocr-get-data")
        .name("scheduledtask.plusocr.getdata")
        .description("scheduledtask.plusocr.getdata.desc")
        .parameter().id("provider").name("scheduledtask.plusocr.parameter.provider.name").description(
            "scheduledtask.plusocr.parameter.provider.desc")
        .type(Types.STRING)
        .defaultValue(OcrProvider.SKANUJ_TO.name())
        .optional()
        .create()
        .parameter().id("processDefId").name("scheduledtask.plusocr.parameter.processdefid.name")
        .description("scheduledtask.plusocr.parameter.processdefid.desc").type(Types.STRING)
        .create()
        .parameter().id("activityDefId").name("scheduledtask.plusocr.parameter.activitydefid.name")
        .description("scheduledtask.plusocr.parameter.activitydefid.desc").type(Types.STRING)
        .create()
        .parameter().id("clientId").name("scheduledtask.plusocr.parameter.clientid.name").description(
        "scheduledtask.plusocr.parameter.clientid.desc").type(Types.STRING)
        .optional()
        .create()
        .parameter()
        .id("deleteDelay")
        .name("scheduledtask.plusocr.parameter.deleteDelay.name")
        .description("scheduledtask.plusocr.parameter.deleteDelay.desc")
        .type(Types.STRING)
        .optional()
        .create()
        .parameter().id("sActionName").name("scheduledtask.plusocr.parameter.actionname.name").description(
        "scheduledtask.plusocr.parameter.actionname.desc").type(Types.STRING)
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
        .create();
  }

  public String execute(@Param String provider,
                        @Param String processDefId,
                        @Param String activityDefId,
                        @Param String clientId,
                        @Param String sActionName,
                        @Param String deleteDelay,
                        @Param Boolean ignoreTerminatedBufferTasks,
                        @Param Boolean deleteDocumentsFromTerminatedBufferTasks,
                        org.apache.log4j.Logger taskLog) throws Throwable {

    // valueOf needs the exact constant name. An unknown name throws IllegalArgumentException and a
    // null throws NullPointerException, so the run fails before any work is done.
    OcrProvider ocrProvider = OcrProvider.valueOf(provider);

    if (ocrProvider == OcrProvider.SKANUJ_TO) {
      return getOcrDataForSkanujTo(processDefId, activityDefId, clientId, sActionName, deleteDelay,
          ignoreTerminatedBufferTasks, deleteDocumentsFromTerminatedBufferTasks, taskLog);
    }
    else if (ocrProvider == OcrProvider.ALPHAMOON_AI) {
      return getOcrDataForAlphamoon(processDefId, activityDefId, sActionName, deleteDelay,
          ignoreTerminatedBufferTasks, deleteDocumentsFromTerminatedBufferTasks, taskLog);
    }

    // Any provider constant other than the two handled above returns an empty result and does
    // nothing.
    return "";
  }

  private String getOcrDataForSkanujTo(String processDefId, String activityDefId, String clientId, String sActionName,
      String deleteDelay, Boolean ignoreTerminatedBufferTasks,
      Boolean deleteDocumentsFromTerminatedBufferTasks, org.apache.log4j.Logger taskLog)
      throws Throwable {

    // warningCounter counts every document that is skipped, not ready or failed, and it chooses
    // the summary text. processedDocumentsCounter counts only documents that were stored and whose
    // task was then accepted.
    int warningCounter = 0;
    int processedDocumentsCounter = 0;

    ProcessService processService = ServiceFactory.getProcessService();
    ActivityFinder activityFinder = FinderFactory.getActivityFinder();

    OcrConfigurationDto ocrConfigurationDto = configurationService.readConfigurationFile();
    SkanujToConnection skanujToConnectionObject = new SkanujToConnection(ocrConfigurationDto);

    // All OCR work sits inside this login check. When it fails, both passes are skipped and only
    // the delayed-deletion sweep further down runs, with both counters left at zero.
    if (skanujToConnectionObject.authorizeUser(ocrConfigurationDto)) {

      OcrData data;
      // First pass. The query already limits results to the buffer definition and to open activity
      // states. This filter also drops activities whose process is not open, at the cost of one
      // getProcess call per activity.
      List<Activity> openedActivities = findOpenActivitiesForId(processDefId, activityDefId).stream()
          .filter(
              activity -> ProcessState.isOpen(processService.getProcess(activity.getProcessId(), new String[]{}).getState()))
          .collect(Collectors.toList());

      log.info("Open activities");
      for (Activity openedActivity : openedActivities) {
        log.info("Activity: " + openedActivity.getName());
        log.info("Process status: " + processService.getProcess(openedActivity.getProcessId(), new String[]{}).getState());
        if (openedActivity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
          // The record is looked up by process id. With no record, the activity is only logged.
          // With a processed flag that is null or false, the activity is left for the second pass.
          // With the flag true, the task is accepted and the document may be deleted, each in its
          // own try block, so a failed acceptance still lets the deletion run and neither failure
          // stops the loop.
          data = ocrDataService.get(openedActivity.getProcessId());
          if (data == null) {
            log.warn("pominieto: " + openedActivity.getProcessId() + "; "
                + openedActivity.getActivityDefinitionId() + " " + openedActivity.getActivityId());
          } else if (data.getProcessed() == null || !data.getProcessed()) {
            continue;
          } else {
            try {
              acceptTask(openedActivity.getProcessId(), activityDefId, sActionName);
            } catch (Exception ex) {
              log.error(ex.getMessage(), ex);
            }
            try {
              // Only a null deleteDelay (the parameter left unset) deletes at once. Any other value
              // leaves the deletion to the delayed sweep further down.
              if (deleteDelay == null) {
                skanujToConnectionObject.deleteDocument(data.getDocId());
                data.setIsDeleted(true);
                ocrDataService.update(data);
              } else {
                log.info("Document deletion has been delayed.");
              }
            } catch (Exception ex) {
              log.error(ex.getMessage(), ex);
            }
          }
        }
      }

      // Second pass, over the records the service returns as unprocessed. Each record is checked
      // against its process before any call to skanuj.to.
      List<OcrData> docsList = ocrDataService.getUnprocessed();

      log.info("Get data from OCR service");
      for (OcrData ocrData : docsList) {
        com.valdador.pwfl.workflow.process.Process process =
            processService.getProcess(ocrData.getProcessId(), new String[]{"processDefinition"});

        // Records belonging to another process definition, or to a process that is not open, are
        // skipped without a warning. A null process still passes this check, so its document is
        // fetched and stored and then reported as a warning further down.
        if (process != null && (!process.getProcessDefinition().getProcessDefinitionId()
            .equalsIgnoreCase(processDefId) || !ProcessState.isOpen(process.getState()))) {
          continue;
        }

        if (process != null) {
          log.info("Process: " + process.getName());
          log.info("Process status: " + process.getState());

          // With ignoreTerminatedBufferTasks set, any closed activity of the buffer definition in
          // the process causes the skip. That match uses case-sensitive equals, unlike the
          // case-insensitive checks elsewhere. The record is then flagged processed, its remote
          // document is deleted if the second flag is set, the record is saved and fetching is
          // skipped. An exception from deleteDocument here is not caught inside the loop.
          if (Boolean.TRUE.equals(ignoreTerminatedBufferTasks)) {
            List<Activity> terminatedBufferTasks = activityFinder.findByProcessId(ocrData.getProcessId(), new String[]{"process"}).stream()
                .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && !activity.isOpen())
                .collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(terminatedBufferTasks)) {
              String message = "Ignoring document with id: [" + ocrData.getDocId() + "] due to buffer task termination.";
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

              ocrDataService.update(ocrData);
              continue;
            }
          }
        }

        OcrResult ocrResult;
        try {
          // A failed call or an unparsable response counts one warning and leaves the record
          // unprocessed, so a later run asks for it again.
          ocrResult = skanujToConnectionObject.getOCRData(clientId, ocrData.getDocId());
        } catch (Exception ex) {
          log.error(ex.getMessage(), ex);
          final String message = "Server error or invalid JSON returned from skanuj.to for document with id: ["
              + ocrData.getDocId() + "]!";
          taskLog.error(message);
          warningCounter++;
          continue;
        }

        // Following the messages below, a result type of -1 is handled as still in progress and a
        // null result as not found. Only other results are stored.
        if (ocrResult != null && ocrResult.getType() != -1) {
          log.info("Document exists and has been processed by skanuj.to");
          try {
            // Storing comes before acceptance. If storing throws, acceptance and deletion are both
            // skipped and one warning is counted.
            self.storeOcrDataInDB(ocrResult, ocrData);

            if (process != null) {
              // acceptTask throws when the process has open activities but none of them has the
              // buffer definition. That exception is caught below and counted as a warning,
              // although the stored data has already been committed by then.
              acceptTask(ocrData.getProcessId(), activityDefId, sActionName);
              processedDocumentsCounter++;
            } else {
              String message = "\n\n===================================================================\n"
                  + "Process with id " + ocrData.getProcessId() + " does not exist!\nDeleting document " + ocrData.getDocId()
                  + " from OCR...\n===================================================================\n\n";
              log.warn(message);
              taskLog.warn(message);
              warningCounter++;
            }
            // Only a null deleteDelay deletes at once; any other value leaves deletion to the
            // sweep. A blank but non-null value, such as an empty string, triggers neither,
            // because the sweep runs only for non-blank values.
            if (deleteDelay == null) {
              skanujToConnectionObject.deleteDocument(ocrData.getDocId());
              ocrData.setIsDeleted(true);
              ocrDataService.update(ocrData);
            } else {
              log.info("Document deletion has been delayed.");
            }
          } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            taskLog.error(ex.getMessage());
            warningCounter++;
          }
        } else {
          // Both the in-progress and the not-found cases count one warning and leave the record
          // unprocessed, so it is retried on the next run.
          String message;
          if (ocrResult != null && ocrResult.getType() == -1) {
            message = "Document with id: [" + ocrData.getDocId() + "] is still proceeding... Skipping data retrieving.";
          } else {
            message = "Document with id: [" + ocrData.getDocId() + "] not found!";
          }

          if (process != null && !ProcessState.isOpen(process.getState())) {
            message = "Process is not open anymore. Deleting document from waiting for OCR...";
            log.warn(message);
            taskLog.warn(message);
            ocrDataService.delete(ocrData.getId());
          }
          log.warn(message);
          taskLog.warn(message);
          warningCounter++;
        }
      }
    }

    // Delayed sweep, which runs even when the login failed. A non-numeric value throws
    // NumberFormatException, which is caught here, so nothing is deleted. Because the try block
    // encloses the whole loop, an exception on one document also ends the sweep for the rest of
    // this run.
    if (StringUtils.isNotBlank(deleteDelay)) {
      try {
        int deleteDelayInDays = Integer.parseInt(deleteDelay);
        List<OcrData> undeletedDocuments = ocrDataService.getUndeleted();
        for (OcrData ocrData : undeletedDocuments) {
          deleteDelayedDocument(deleteDelayInDays, ocrData, skanujToConnectionObject);
        }
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
      }
    }

    // Example: with five records, where three are stored and accepted, one is in progress and one
    // fails to fetch, the log shows "3 documents processed." and the result is "Completed! 2
    // warnings occured.".
    taskLog.info(processedDocumentsCounter + " documents processed.");
    if (warningCounter == 0) {
      return "Completed without any warnings!";
    }

    return "Completed! " + warningCounter + " warnings occured.";
  }

  private String getOcrDataForAlphamoon(String processDefId, String activityDefId, String sActionName,
      String deleteDelay, Boolean ignoreTerminatedBufferTasks,
      Boolean deleteDocumentsFromTerminatedBufferTasks, org.apache.log4j.Logger taskLog) throws Throwable {
    int warningCounter = 0;
    int processedDocumentsCounter = 0;

    ProcessService processService = ServiceFactory.getProcessService();
    ActivityFinder activityFinder = FinderFactory.getActivityFinder();

    // Alphamoon counterpart of the first pass. There is no login step, and the Alphamoon records
    // are looked up by process id in the same way.
    acceptProcessedTasks(processDefId, activityDefId, sActionName, deleteDelay, processService);

    List<AlphamoonOcrData> docsList = alphamoonOcrDataService.getUnprocessed();

    log.info("Get data from OCR service");
    for (AlphamoonOcrData ocrData : docsList) {
      com.valdador.pwfl.workflow.process.Process process =
          processService.getProcess(ocrData.getProcessId(), new String[]{"processDefinition"});

      if (process != null && (!process.getProcessDefinition().getProcessDefinitionId()
          .equalsIgnoreCase(processDefId) || !ProcessState.isOpen(process.getState()))) {
        continue;
      }

      if (process != null) {
        log.info("Process: " + process.getName());
        log.info("Process status: " + process.getState());

        // The && short-circuits, so the activity query runs only when the flag is true. A true
        // return means the record was flagged and saved and must not be fetched.
        if (Boolean.TRUE.equals(ignoreTerminatedBufferTasks)
            && processTerminatedBufferTasks(activityDefId, deleteDocumentsFromTerminatedBufferTasks, taskLog, activityFinder,
            ocrData)) {
          continue;
        }
      }

      Optional<AlphamoonOcrResultDto> alphamoonOcrResultDto;
      try {
        // Documents are addressed by collection id. An empty Optional goes to the not-found
        // branch.
        alphamoonOcrResultDto = alphamoonService.getOCRData(ocrData.getCollectionId());
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
        final String message = "Server error or invalid JSON returned from Alphamoon for document with id: ["
            + ocrData.getCollectionId() + "]!";
        taskLog.error(message);
        warningCounter++;
        continue;
      }

      if (alphamoonOcrResultDto.isPresent()) {
        AlphamoonOcrResultDto ocrResult = alphamoonOcrResultDto.get();
        // Only the exact status "In Progress" means wait. Any other status is treated as finished
        // and stored. A null status would throw here, outside the surrounding try blocks.
        if (ocrResult.getStatus().equals("In Progress")) {
          String message =
              "Document with id: [" + ocrData.getCollectionId() + "] is still proceeding... Skipping data retrieving.";
          log.warn(message);
          taskLog.warn(message);
          warningCounter++;
        } else {
          log.info("Document exists and has been processed by Alphamoon");
          try {
            // Same order and failure handling as the skanuj.to path: store, then accept, then
            // delete according to deleteDelay.
            self.storeOcrDataInDB(ocrResult, ocrData);

            if (process != null) {
              acceptTask(ocrData.getProcessId(), activityDefId, sActionName);
              processedDocumentsCounter++;
            } else {
              String message = "\n\n===================================================================\n"
                  + "Process with id " + ocrData.getProcessId() + " does not exist!\nDeleting document "
                  + ocrData.getCollectionId()
                  + " from OCR...\n===================================================================\n\n";
              log.warn(message);
              taskLog.warn(message);
              warningCounter++;
            }
            if (deleteDelay == null) {
              alphamoonService.deleteDocument(ocrData.getCollectionId());
              ocrData.setIsDeleted(true);
              alphamoonOcrDataService.update(ocrData);
            } else {
              log.info("Document deletion has been delayed.");
            }
          } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            taskLog.error(ex.getMessage());
            warningCounter++;
          }
        }
      } else {
        String message = "Document with id: [" + ocrData.getCollectionId() + "] not found!";

        if (process != null && !ProcessState.isOpen(process.getState())) {
          message = "Process is not open anymore. Deleting document from waiting for OCR...";
          log.warn(message);
          taskLog.warn(message);
          alphamoonOcrDataService.delete(ocrData.getId());
        }
        log.warn(message);
        taskLog.warn(message);
        warningCounter++;
      }
    }

    // The sweep runs after the loop, so documents deleted at once above are already flagged and
    // are not returned again, provided getUndeleted filters on that flag.
    deleteOldDocuments(deleteDelay);

    taskLog.info(processedDocumentsCounter + " documents processed.");
    if (warningCounter == 0) {
      return "Completed without any warnings!";
    }

    return "Completed! " + warningCounter + " warnings occured.";
  }

  /**
   * Same rules as the skanuj.to sweep. It runs only for a non-blank value, a parse failure is
   * logged and deletes nothing, and the first failing document ends the sweep for this run.
   */
  private void deleteOldDocuments(String deleteDelay) {
    if (StringUtils.isNotBlank(deleteDelay)) {
      try {
        int deleteDelayInDays = Integer.parseInt(deleteDelay);
        List<AlphamoonOcrData> undeletedDocuments = alphamoonOcrDataService.getUndeleted();
        for (AlphamoonOcrData ocrData : undeletedDocuments) {
          deleteDelayedDocumentAlphamoon(deleteDelayInDays, ocrData, alphamoonService);
        }
      } catch (Exception ex) {
        log.error(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Retries acceptance of open buffer tasks whose Alphamoon record is already flagged processed.
   * Failures here are only logged and never counted, because the warning counter belongs to the
   * caller.
   */
  private void acceptProcessedTasks(String processDefId, String activityDefId, String sActionName, String deleteDelay,
      ProcessService processService)
      throws Throwable {
    AlphamoonOcrData data;
    List<Activity> openedActivities = findOpenActivitiesForId(processDefId, activityDefId).stream()
        .filter(activity -> ProcessState.isOpen(processService.getProcess(activity.getProcessId(), new String[]{}).getState()))
        .collect(Collectors.toList());

    log.info("Opened activities");
    for (Activity openedActivity : openedActivities) {
      log.info("Activity: " + openedActivity.getName());
      log.info("Process status: " + processService.getProcess(openedActivity.getProcessId(), new String[]{}).getState());
      if (openedActivity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
        data = alphamoonOcrDataService.get(openedActivity.getProcessId());
        if (data == null) {
          log.warn("Skipped: " + openedActivity.getProcessId() + "; "
              + openedActivity.getActivityDefinitionId() + " " + openedActivity.getActivityId());
        } else if (data.getProcessed() == null || !data.getProcessed()) {
          continue;
        } else {
          try {
            acceptTask(openedActivity.getProcessId(), activityDefId, sActionName);
          } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
          }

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
      }
    }
  }

  /**
   * Returns true only when at least one closed activity of the buffer definition exists for the
   * record's process. The record is then flagged processed, its remote document is deleted if
   * requested, and the record is saved. An exception from the deletion propagates before the save.
   */
  private boolean processTerminatedBufferTasks(String activityDefId, Boolean deleteDocumentsFromTerminatedBufferTasks,
      org.apache.log4j.Logger taskLog, ActivityFinder activityFinder, AlphamoonOcrData ocrData) {
    List<Activity> terminatedBufferTasks = activityFinder.findByProcessId(ocrData.getProcessId(), new String[]{"process"}).stream()
        .filter(activity -> activity.getActivityDefinitionId().equals(activityDefId) && !activity.isOpen())
        .collect(Collectors.toList());
    if (CollectionUtils.isNotEmpty(terminatedBufferTasks)) {
      String message = "Ignoring document with id: [" + ocrData.getCollectionId() + "] due to buffer task termination.";
      log.info(message);
      taskLog.info(message);

      ocrData.setProcessed(true);

      if (Boolean.TRUE.equals(deleteDocumentsFromTerminatedBufferTasks)) {
        alphamoonService.deleteDocument(ocrData.getCollectionId());
        ocrData.setIsDeleted(true);
        message = "Document with id: [" + ocrData.getCollectionId() + "] deleted.";
        log.info(message);
        taskLog.info(message);
      }

      alphamoonOcrDataService.update(ocrData);
      return true;
    }
    return false;
  }

  /**
   * The mapper copies result fields onto the existing entity, which is then saved. After that, one
   * item row is saved for each result row, each pointing back at the entity. Each call creates new
   * rows and looks up none that already exist. Running in one transaction through the proxy lets a
   * runtime exception undo the header save together with any rows already written.
   */
  @Transactional
  public void storeOcrDataInDB(AlphamoonOcrResultDto ocrResultDto, AlphamoonOcrData ocrData) {
    AlphamoonOcrDataMapper.map(ocrResultDto, ocrData);

    alphamoonOcrDataService.update(ocrData);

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

  /**
   * The mapper fills the existing record, which is then saved, and one position row is saved for
   * each result position, linked back to the record. Every missing value becomes an empty string
   * rather than null.
   */
  @Transactional
  public void storeOcrDataInDB(OcrResult data, OcrData ocrDataObject) {

    OcrDataMapper.map(data, ocrDataObject);

    ocrDataService.update(ocrDataObject);

    for (Position position : data.getPositions()) {
      PositionRow row = new PositionRow();
      // Money values are rounded to two decimals with HALF_UP. BigDecimal.valueOf uses the
      // double's shortest text, so 12.345 becomes "12.35" and 7.0 becomes "7.00". Quantity and tax
      // rate below are written through toString, unrounded.
      row.setpBrutto(position.getBrutto() != null ? BigDecimal.valueOf(position.getBrutto().doubleValue()).setScale(2,
          RoundingMode.HALF_UP).toPlainString() : "");
      row.setpCena(
          position.getCena() != null ? BigDecimal.valueOf(position.getCena().doubleValue()).setScale(2, RoundingMode.HALF_UP)
              .toPlainString() : "");
      row.setpIlosc(position.getIlosc() != null ? position.getIlosc().toString() : "");
      row.setpJednostka(position.getJednostka() != null ? position.getJednostka() : "");
      row.setpNazwa(position.getNazwa() != null ? position.getNazwa() : "");
      row.setpNetto(
          position.getNetto() != null ? BigDecimal.valueOf(position.getNetto().doubleValue()).setScale(2, RoundingMode.HALF_UP)
              .toPlainString() : "");
      row.setpStawkaVAT(position.getStawkaVAT() != null ? position.getStawkaVAT().toString() : "");
      row.setpVAT(position.getVat() != null ? BigDecimal.valueOf(position.getVat().doubleValue()).setScale(2, RoundingMode.HALF_UP)
          .toPlainString() : "");
      row.setData(ocrDataObject);
      positionRowService.save(row);
    }
  }

  /**
   * Accepts every open activity of the process whose definition id matches the buffer id, ignoring
   * case. Each one is first assigned to the login read from the Bufor.username property, then
   * accepted as that login with ownership checks ignored. The action name is sActionName when it
   * is not blank, otherwise the activity's own name. A process with no open activities returns
   * quietly.
   */
  private void acceptTask(String processId, String activityDefId, String sActionName) throws Throwable {
    String approverLogin = SystemProperties.getString("Bufor.username");
    String activityId;

    ActivityService activityService = ServiceFactory.getActivityService();
    AssignmentService assignmentService = ServiceFactory.getAssignmentService();

    String actionName;
    ActivityFinder activityFinder = FinderFactory.getActivityFinder();
    List<Activity> activities = activityFinder.findOpenedActivities(processId);
    boolean found = false;

    for (Activity activity : activities) {
      if (activity.getActivityDefinitionId().equalsIgnoreCase(activityDefId)) {
        found = true;
        activityId = activity.getActivityId();

        if (StringUtils.isNotBlank(sActionName)) {
          actionName = sActionName;
        } else {
          actionName = activity.getName();
        }

        // Assignment is made before the acceptance definition is built for that same login, so the
        // acceptance runs on a task the approver holds.
        assignmentService.assignActivityToUser(processId, activityId, approverLogin);

        final AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, approverLogin,
            actionName);
        acceptation.setIgnoreOwnerShip(true);

        activityService.acceptActivity(acceptation);
      }
    }
    // Other open activities are skipped. When some are open but none has the buffer definition id,
    // it throws; callers log or count the exception instead of stopping the run.
    if (!found && !activities.isEmpty()) {
      throw new Exception("Activity '" + activityDefId + "' not found!");
    }
  }

  /**
   * Deletes the remote document once deleteDelay calendar days have passed since processedAt,
   * counted in the default time zone. Example: a record processed at 10:00 on day D with a delay
   * of "3" becomes eligible just after 10:00 on day D+3. A delay of 0 makes any record processed
   * before now eligible. Records without processedAt are never deleted here.
   */
  private void deleteDelayedDocument(int days, OcrData ocrData, SkanujToConnection skanujToConnection) throws Exception {
    if (ocrData == null || ocrData.getProcessedAt() == null) {
      return;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(ocrData.getProcessedAt());
    c.add(Calendar.DATE, days);
    if (new Date().after(c.getTime())) {
      skanujToConnection.deleteDocument(ocrData.getDocId());
      ocrData.setIsDeleted(true);
      ocrDataService.update(ocrData);
      log.info("Document " + ocrData.getDocId() + " deleted.");
    }
  }

  /**
   * Same timing rule as the skanuj.to version, addressing the document by collection id. A failing
   * deletion propagates to deleteOldDocuments, which ends the sweep.
   */
  private void deleteDelayedDocumentAlphamoon(int days, AlphamoonOcrData ocrData,
      AlphamoonService alphamoonService) {
    if (ocrData == null || ocrData.getProcessedAt() == null) {
      return;
    }
    Calendar c = Calendar.getInstance();
    c.setTime(ocrData.getProcessedAt());
    c.add(Calendar.DATE, days);
    if (new Date().after(c.getTime())) {
      alphamoonService.deleteDocument(ocrData.getCollectionId());
      ocrData.setIsDeleted(true);
      alphamoonOcrDataService.update(ocrData);
      log.info("Document " + ocrData.getCollectionId() + " deleted.");
    }
  }


  /**
   * Works in two steps. A native SQL query, joined through the processes to the process
   * definitions, selects the ids of activities in the buffer definition that are in one of the two
   * listed states. Those ids are then loaded as Activity entities through Hibernate criteria.
   */
  @Transactional(readOnly = true)
  public List<Activity> findOpenActivitiesForId(String processDefId, String activityDefId) {
    FinderFactory.getActivityFinder();
    SQLFinder finder = FinderFactory.getSQLFinder();
    String query = "select activities.id from activities "
        + "inner join processes on activities.processid = processes.id "
        + "inner join processdefinitions on processes.pdefname = processdefinitions.name";
    SQLBuilder builder = new SQLBuilder();
    builder.setQuery(query);
    builder.addScalar("id", StandardBasicTypes.STRING);
    builder.addFilter(new SimpleSQLFilter("activities.activitydefinitionid", activityDefId, FilterOperator.EQ));
    // open activity states
    GroupSQLFilter stateFilter = new GroupSQLFilter(LogicOperator.OR);
    stateFilter.addFilter(new SimpleSQLFilter("activities.state", 1000001L, FilterOperator.EQ));
    stateFilter
        .addFilter(new SimpleSQLFilter("activities.state", 1000003L, FilterOperator.EQ));
    builder.addFilter(stateFilter);
    builder.addFilter(new SimpleSQLFilter("processdefinitions.processdefinitionid", processDefId, FilterOperator.EQ));
    log.debug(
        "Query parameters: " + activityDefId + ", " + 1000001L + ", "
            + 1000003L + ", " + processDefId);

    List<String> activitiesWaitingForOcr = finder.find(builder).stream()
        .map(idWrapper -> (String) idWrapper.get("id"))
        .collect(Collectors.toList());

    // Returning early avoids building a criteria query with an empty IN list.
    if (activitiesWaitingForOcr.isEmpty()) {
      return Collections.emptyList();
    }

    // The database limits how many IN parameters one query may take, so larger id lists are split.
    // Example: with a limit of 1000 and 2500 ids, there are three queries of 1000, 1000 and 500
    // ids, whose results are concatenated in partition order.
    int maxNumberOfInClauseParameters = NativeDatabase.getImplementation().getMaxNumberOfInClauseParameters();
    if (activitiesWaitingForOcr.size() > maxNumberOfInClauseParameters) {
      List<List<String>> partitions = Lists.partition(activitiesWaitingForOcr, maxNumberOfInClauseParameters);
      return partitions.stream()
          .map(partition -> {
            HibernateCriteria<Activity> criteria = HibernateCriteria.forClass(Activity.class);
            criteria.add(Restrictions.in("activityId", partition));
            return hibernateCriteriaExecutor.findByCriteria(criteria);
          })
          .flatMap(Collection::stream)
          .collect(Collectors.toList());
    }

    HibernateCriteria<Activity> criteria = HibernateCriteria.forClass(Activity.class);
    criteria.add(Restrictions.in("activityId", activitiesWaitingForOcr));
    return hibernateCriteriaExecutor.findByCriteria(criteria);
  }

}
