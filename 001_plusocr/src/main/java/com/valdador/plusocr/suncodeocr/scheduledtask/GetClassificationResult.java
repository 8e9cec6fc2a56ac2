/*
 * Scheduled task that accepts open activities once every file they reference has a processed
 * classification record. Each run first accepts open activities whose files have no unprocessed
 * records. It then reloads the open list and, for each activity, sends the files that are still
 * unprocessed to ClassificationService, passing 300000. When every one of those files comes back,
 * it accepts the activity. Acceptance assigns the activity to the login from system property
 * Bufor.username and accepts it with ownership ignored. The three atomic counters are instance
 * fields: each execute call resets them and returns them as a summary.
 */
package com.valdador.plusocr.suncodeocr.scheduledtask;

import com.valdador.plusocr.suncodeocr.db.ClassificationData;
import com.valdador.plusocr.suncodeocr.db.service.ClassificationDataService;
import com.valdador.plusocr.suncodeocr.service.ClassificationService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.scheduledtask.ScheduledTaskDefinitionBuilder;
import com.valdador.pwfl.administration.scheduledtask.annotation.ScheduledTask;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@ScheduledTask
public class GetClassificationResult {

    private static final Logger log = LoggerFactory.getLogger(GetClassificationResult.class);

    private static final String COMPONENT_ID = "plusocr.suncodeocr.scheduledtask.GetClassificationResult";

    /**
     * The tallies are fields, not locals, so the forEach lambda can add to them; execute zeroes
     * them first, so they report only the current run.
     */
    private final AtomicLong pendingDocumentsCounter = new AtomicLong();
    private final AtomicInteger warningCounter = new AtomicInteger();
    private final AtomicInteger processedDocumentsCounter = new AtomicInteger();

    @Autowired
    private ActivityFinder activityFinder;

    @Autowired
    private ProcessService processService;

    @Autowired
    private ActivityService activityService;

    @Autowired
    private AssignmentService assignmentService;

    @Autowired
    private ClassificationDataService dataService;

    @Autowired
    private ClassificationService classificationService;

    /**
     * Declares four string parameters, of which only acceptButtonName is optional; acceptTask
     * falls back to the activity name when it is blank.
     */
    @Define
    public void definition(ScheduledTaskDefinitionBuilder builder) {
        builder
                .id(COMPONENT_ID)
                .name(COMPONENT_ID.concat(".name"))
                .description(COMPONENT_ID.concat(".desc"))
                .parameter()
                    .id("processDefId")
                    .name(COMPONENT_ID.concat(".param.processDefId.name"))
                    .description(COMPONENT_ID.concat(".param.processFefId.desc"))
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("activityDefId")
                    .name(COMPONENT_ID.concat(".param.activityDefId.name"))
                    .description(COMPONENT_ID.concat(".param.activityDefId.desc"))
                    .type(Types.STRING)
                    .create()
                .parameter()
                    .id("acceptButtonName")
                    .name(COMPONENT_ID.concat(".param.acceptButtonName.name"))
                    .description(COMPONENT_ID.concat(".param.acceptButtonName.desc"))
                    .type(Types.STRING)
                    .optional()
                    .create()
                .parameter()
                    .id("fileIdVariableId")
                    .name(COMPONENT_ID.concat(".param.fileIdVariableId.name"))
                    .description(COMPONENT_ID.concat(".param.fileIdVariableId.desc"))
                    .type(Types.STRING)
                    .create()
        ;
    }

    /**
     * Returns a three-line summary; a failure in the per-activity loop is counted and logged, and
     * the run carries on.
     */
    public String execute(@Param String processDefId, @Param String activityDefId, @Param String acceptButtonName, @Param String fileIdVariableId, org.apache.log4j.Logger taskLog) {

        warningCounter.set(0);
        pendingDocumentsCounter.set(0);
        processedDocumentsCounter.set(0);

        // The open list is fetched again after the first acceptance pass, so activities already
        // accepted there are not processed a second time.
        List<Activity> openedBufferActivities = getOpenedActivities(processDefId, activityDefId);
        acceptProcessedTasks(openedBufferActivities, acceptButtonName, fileIdVariableId);
        openedBufferActivities = getOpenedActivities(processDefId, activityDefId);

        openedBufferActivities.forEach(bufferActivity -> {
            try {
                List<Long> fileIds = getFileIdListFromActivity(fileIdVariableId, bufferActivity);
                // The ids are taken from the returned unprocessed records, so only files with a
                // pending record go to the classification service.
                List<Long> remainingFileIds = dataService.findUnprocessedByFileIds(fileIds)
                        .stream()
                        .map(ClassificationData::getFileId)
                        .collect(Collectors.toList());
                // If all requested files come back, for example 3 of 3, the activity is accepted.
                // With 2 of 3 it stays open for a later run, and 2 is added to the pending count.
                // An empty remaining list also matches (0 == 0) and leads to acceptance.
                List<ClassificationData> processed = classificationService.processByFileIds(remainingFileIds, 300000);
                if (processed.size() == remainingFileIds.size()) {
                    log.info("Accepting activity: {}; {} {}", bufferActivity.getProcessId(), activityDefId, bufferActivity.getActivityId());
                    processedDocumentsCounter.getAndAdd(processed.size());
                    acceptTask(bufferActivity, acceptButtonName);
                } else {
                    pendingDocumentsCounter.getAndAdd(processed.size());
                }
            } catch (Exception ex) {
                // Any exception, including a checked one rethrown by acceptTask through
                // @SneakyThrows, stays confined to this activity, and the loop moves on to the
                // next one.
                warningCounter.getAndIncrement();
                logWarningEvent(taskLog, bufferActivity, ex);
                // Catching InterruptedException clears the thread's interrupt flag, so it is set
                // again here for code further up the stack.
                if (ex instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        // With 4 processed, 2 pending and 1 warning, this gives a leading line break followed by
        // three labelled lines.
        return String.format("%n Processed documents: %d%n Pending documents: %d%n Warnings: %d",
                processedDocumentsCounter.get(), pendingDocumentsCounter.get(), warningCounter.get());
    }

    /**
     * Reads the context variable named by fileIdVariableId and splits its string form on
     * semicolons, so "12;34" becomes [12, 34]. A missing variable (null toString) or a non-numeric
     * part throws. Inside execute's loop that is counted as a warning, but from
     * acceptProcessedTasks it propagates out of execute.
     */
    private List<Long> getFileIdListFromActivity(String fileIdVariableId, Activity bufferActivity) {
        Map<String, Object> activityContext = activityService.getActivityContext(bufferActivity.getProcessId(), bufferActivity.getActivityId());
        return Arrays.stream(activityContext.get(fileIdVariableId).toString().split(";")).map(Long::parseLong).collect(Collectors.toList());
    }

    private void logWarningEvent(org.apache.log4j.Logger taskLog, Activity activity, Exception ex) {
        log.warn("Activity {} failed: {}", activity.getActivityId(), ex.getMessage(), ex);
        taskLog.warn("Activity " + activity.getActivityId() + " failed: " + ex.getMessage());
    }

    private void logActivityInfo(Activity activity) {
        log.info("Activity name: {}", activity.getName());
        log.info("Activity status: {}", activity.getState().name());
    }

    /**
     * First pass: an activity whose files have no unprocessed records is accepted at once. This
     * pass leaves the counters untouched, so activities accepted here do not appear in the
     * summary.
     */
    private void acceptProcessedTasks(List<Activity> openActivities, String acceptButtonName, String fileIdVariableId) {
        log.info("Accepting processed tasks...");
        for (Activity activity : openActivities) {
            logActivityInfo(activity);

            List<Long> fileIds = getFileIdListFromActivity(fileIdVariableId, activity);
            List<ClassificationData> remainingRequests = dataService.findUnprocessedByFileIds(fileIds);

            if (remainingRequests.isEmpty()) {
                log.info("Accepting activity: {}; {} {}", activity.getProcessId(), activity.getActivityDefinitionId(), activity.getActivityId());
                acceptTask(activity, acceptButtonName);
            }
        }
    }

    /**
     * Finds RUNNING and NOT_STARTED activities for the given process and activity definitions. It
     * then keeps only those whose process is still open, loading each process one by one.
     */
    private List<Activity> getOpenedActivities(String processDefId, String activityDefId) {
        return activityFinder.findActivities(processDefId, activityDefId, Arrays.asList(ActivityState.RUNNING, ActivityState.NOT_STARTED))
                .stream()
                .filter(activity -> ProcessState.isOpen(processService.getProcess(activity.getProcessId()).getState()))
                .collect(Collectors.toList());
    }

    @SneakyThrows
    private void acceptTask(Activity activity, String acceptButtonName) {
        String processId = activity.getProcessId();
        String activityId = activity.getActivityId();
        // This login is both assigned the activity and named as the accepting user; ownership is
        // flagged as ignored for the acceptance.
        String approveLogin = SystemProperties.getString("Bufor.username");
        // StringUtils.isBlank also covers null, so an omitted parameter uses the activity name as
        // the button name.
        String buttonName = StringUtils.isBlank(acceptButtonName) ? activity.getName() : acceptButtonName;
        assignmentService.assignActivityToUser(processId, activityId, approveLogin);
        AcceptationDefinition acceptation = new AcceptationDefinition(processId, activityId, approveLogin, buttonName);
        acceptation.setIgnoreOwnerShip(true);
        activityService.acceptActivity(acceptation);
    }
}
