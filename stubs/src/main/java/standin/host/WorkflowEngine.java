package standin.host;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.springframework.stereotype.Component;

import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.activity.ActivityFinder;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.activity.ActivityState;
import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;
import com.valdador.pwfl.workflow.assignment.AssignmentService;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.CommentService;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.process.ProcessDefinition;
import com.valdador.pwfl.workflow.process.ProcessService;
import com.valdador.pwfl.workflow.process.ProcessState;

/**
 * Part of the stand-in for the host platform: the workflow services over the host tables
 * processes, activities and process_comments. Accepting an activity closes it with the action
 * taken and opens the activity its definition names as next; when no activity is left open, the
 * process is COMPLETED.
 */
@Component
public class WorkflowEngine implements ProcessService, ActivityFinder, ActivityService, AssignmentService, CommentService {
    private static final List<Long> OPEN = Arrays.stream(ActivityState.values()).filter(ActivityState::isOpen)
            .map(ActivityState::getCode).collect(Collectors.toList());

    private final Database database;
    private final ProcessDefinitions definitions;
    private final ProcessVariables variables;

    public WorkflowEngine(Database database, ProcessDefinitions definitions, ProcessVariables variables) {
        this.database = database;
        this.definitions = definitions;
        this.variables = variables;
    }

    /** Starts a process of the definition with one open activity; returns the new process. */
    Process start(String processDefinitionId, String activityDefinitionId) {
        ProcessDefinitions.Definition definition = definitions.get(processDefinitionId);
        ProcessDefinitions.ActivityDefinition activity = definition.activity(activityDefinitionId);
        if (activity == null) {
            throw new IllegalArgumentException("process definition " + processDefinitionId + " has no activity '"
                    + activityDefinitionId + "'");
        }
        return database.inSession(session -> {
            long number = (Long) session.createQuery("select count(p) from Process p").uniqueResult() + 1;
            String processId = processDefinitionId + "-" + number;
            while (session.get(Process.class, processId) != null) {
                processId = processDefinitionId + "-" + ++number;
            }
            Process process = new Process(processId, definition.name + " " + number,
                    session.get(ProcessDefinition.class, definition.name));
            session.save(process);
            variables.declare(processId, definition.variables);
            open(session, process, activity);
            return process;
        });
    }

    private void open(Session session, Process process, ProcessDefinitions.ActivityDefinition definition) {
        long count = (Long) session.createQuery("select count(a) from Activity a where a.processId = :p")
                .setParameter("p", process.getProcessId()).uniqueResult();
        session.save(new Activity(process.getProcessId() + "_" + (count + 1), process.getProcessId(),
                definition.id, definition.name));
    }

    @Override
    public Process getProcess(String processId, String... fetch) {
        return database.inSession(session -> session.get(Process.class, processId));
    }

    @Override
    public List<Activity> findActivities(String processDefinitionId, String activityDefinitionId, List<ActivityState> states) {
        List<Long> codes = states.stream().map(ActivityState::getCode).collect(Collectors.toList());
        return database.inSession(session -> session.createQuery(
                        "select a from Activity a, Process p where a.processId = p.processId"
                                + " and p.processDefinition.processDefinitionId = :pd and a.activityDefinitionId = :ad"
                                + " and a.state in (:states) order by a.createdAt, a.activityId", Activity.class)
                .setParameter("pd", processDefinitionId)
                .setParameter("ad", activityDefinitionId)
                .setParameterList("states", codes)
                .list());
    }

    @Override
    public List<Activity> findByProcessId(String processId, String... fetch) {
        return database.inSession(session -> session.createQuery(
                        "from Activity where processId = :p order by createdAt, activityId", Activity.class)
                .setParameter("p", processId)
                .list());
    }

    @Override
    public List<Activity> findOpenedActivities(String processId) {
        return database.inSession(session -> openActivities(session, processId));
    }

    private static List<Activity> openActivities(Session session, String processId) {
        return session.createQuery(
                        "from Activity where processId = :p and state in (:open) order by createdAt, activityId", Activity.class)
                .setParameter("p", processId)
                .setParameterList("open", OPEN)
                .list();
    }

    @Override
    public void acceptActivity(AcceptationDefinition acceptation) throws Exception {
        database.inSession(session -> {
            Activity activity = openActivity(session, acceptation.getProcessId(), acceptation.getActivityId());
            if (!acceptation.isIgnoreOwnerShip() && activity.getAssignee() != null
                    && !activity.getAssignee().equals(acceptation.getUserLogin())) {
                throw new IllegalStateException("activity " + activity.getActivityId() + " is assigned to "
                        + activity.getAssignee() + ", not to " + acceptation.getUserLogin());
            }
            activity.finish(acceptation.getActionName(), acceptation.getUserLogin());
            Process process = session.get(Process.class, activity.getProcessId());
            ProcessDefinitions.ActivityDefinition definition = definitions
                    .get(process.getProcessDefinition().getProcessDefinitionId())
                    .activity(activity.getActivityDefinitionId());
            if (definition != null && definition.next != null && ProcessState.isOpen(process.getState())) {
                session.flush();
                open(session, process, definitions.get(process.getProcessDefinition().getProcessDefinitionId())
                        .activity(definition.next));
            }
            session.flush();
            if (openActivities(session, process.getProcessId()).isEmpty() && ProcessState.isOpen(process.getState())) {
                process.setState(ProcessState.COMPLETED);
            }
            return null;
        });
    }

    @Override
    public void assignActivityToUser(String processId, String activityId, String userLogin) throws Exception {
        database.inSession(session -> {
            Activity activity = openActivity(session, processId, activityId);
            activity.setAssignee(userLogin);
            activity.setState(ActivityState.RUNNING);
            return null;
        });
    }

    private static Activity openActivity(Session session, String processId, String activityId) {
        Activity activity = session.get(Activity.class, activityId);
        if (activity == null || !activity.getProcessId().equals(processId)) {
            throw new IllegalArgumentException("process " + processId + " has no activity " + activityId);
        }
        if (!activity.isOpen()) {
            throw new IllegalStateException("activity " + activityId + " is not open (" + activity.getState() + ")");
        }
        return activity;
    }

    @Override
    public Map<String, Object> getActivityContext(String processId, String activityId) {
        List<Activity> activities = findByProcessId(processId);
        if (activities.stream().noneMatch(a -> a.getActivityId().equals(activityId))) {
            throw new IllegalArgumentException("process " + processId + " has no activity " + activityId);
        }
        return variables.values(processId);
    }

    @Override
    public void createComment(Comment comment) {
        if (comment.getProcessId() == null || getProcess(comment.getProcessId()) == null) {
            throw new IllegalArgumentException("no process " + comment.getProcessId() + " to comment on");
        }
        if (comment.getTimestamp() == null) {
            comment.setTimestamp(System.currentTimeMillis());
        }
        database.inSession(session -> session.save(comment));
    }

    /** The comments of a process, oldest first. */
    public List<Comment> comments(String processId) {
        return database.inSession(session -> session.createQuery(
                        "from Comment where processId = :p order by timestamp, id", Comment.class)
                .setParameter("p", processId)
                .list());
    }
}
