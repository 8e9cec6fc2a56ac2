package standin.host;

import java.io.File;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.workflow.activity.Activity;
import com.valdador.pwfl.workflow.process.Comment;
import com.valdador.pwfl.workflow.process.Process;
import com.valdador.pwfl.workflow.variable.Variable;

/**
 * Part of the stand-in for the host platform: the workflow as the start and the runner use it
 * (start a process with files, read and write its variables, find its open activity, print it).
 */
@Component
public class Workflow {
    private final WorkflowEngine engine;
    private final ProcessVariables variables;
    private final ProcessDefinitions definitions;
    private final Archive archive;
    private final Database database;

    public Workflow(WorkflowEngine engine, ProcessVariables variables, ProcessDefinitions definitions,
                    Archive archive, Database database) {
        this.engine = engine;
        this.variables = variables;
        this.definitions = definitions;
        this.archive = archive;
        this.database = database;
    }

    /**
     * Starts a process with one open activity of the activity definition; each file becomes an
     * archive document of the process. Returns the process id.
     */
    public String startProcess(String processDefinitionId, String activityDefinitionId, List<File> files) {
        return database.inSession(session -> {
            Process process = engine.start(processDefinitionId, activityDefinitionId);
            List<String> fileIds = new ArrayList<>();
            for (File file : files) {
                fileIds.add(String.valueOf(archive.attach(process.getProcessId(), file).getFile().getId()));
            }
            String filesVariable = definitions.get(processDefinitionId).filesVariable;
            if (filesVariable != null) {
                variables.set(process.getProcessId(), filesVariable, String.join(";", fileIds));
            }
            return process.getProcessId();
        });
    }

    /** Copies of the process variables (ordered by id), with their declared types. */
    public Map<String, Variable> variables(String processId) {
        requireProcess(processId);
        return variables.variables(processId);
    }

    public void saveVariables(String processId, Collection<Variable> values) {
        requireProcess(processId);
        variables.save(processId, values);
    }

    /** The id of an open activity of the process (the oldest), or null. */
    public String openActivityId(String processId) {
        requireProcess(processId);
        List<Activity> open = engine.findOpenedActivities(processId);
        return open.isEmpty() ? null : open.get(0).getActivityId();
    }

    /** The process, its activities (state, assignee, action taken), comments and documents, printable. */
    public String show(String processId) {
        Process process = requireProcess(processId);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder text = new StringBuilder();
        text.append("process ").append(process.getProcessId()).append(" '").append(process.getName())
                .append("' (definition ").append(process.getProcessDefinition().getProcessDefinitionId())
                .append("): ").append(process.getState()).append('\n');
        text.append("activities:\n");
        for (Activity activity : engine.findByProcessId(processId)) {
            text.append("  ").append(activity.getActivityId()).append(" ").append(activity.getActivityDefinitionId())
                    .append(" '").append(activity.getName()).append("' ").append(activity.getState())
                    .append(" (").append(activity.getState().getCode()).append(")")
                    .append(", assignee ").append(activity.getAssignee());
            if (!activity.isOpen()) {
                text.append(", action '").append(activity.getActionTaken()).append("' by ")
                        .append(activity.getAcceptedBy()).append(" at ").append(time.format(activity.getFinishedAt()));
            }
            text.append('\n');
        }
        List<Comment> comments = engine.comments(processId);
        text.append("comments:").append(comments.isEmpty() ? " none" : "").append('\n');
        for (Comment comment : comments) {
            text.append("  ").append(time.format(new Date(comment.getTimestamp()))).append(" ")
                    .append(comment.getUserId()).append(" on ").append(comment.getActivityId()).append(": ")
                    .append(comment.getComment()).append('\n');
        }
        List<WfDocument> documents = archive.getDocumentsFromProcess(processId);
        text.append("documents:").append(documents.isEmpty() ? " none" : "").append('\n');
        for (WfDocument document : documents) {
            DocumentClass documentClass = archive.byId(document.getDocumentClassId());
            text.append("  document ").append(document.getId()).append(" class ")
                    .append(documentClass == null ? document.getDocumentClassId() : documentClass.getName())
                    .append(", file ").append(document.getFile().getId()).append(" ")
                    .append(document.getFile().getFileName()).append(" (")
                    .append(Paths.get("").toAbsolutePath().relativize(Paths.get(document.getFile().getFullPath())))
                    .append(")\n");
        }
        return text.toString().stripTrailing();
    }

    private Process requireProcess(String processId) {
        Process process = engine.getProcess(processId);
        if (process == null) {
            throw new IllegalArgumentException("no process " + processId);
        }
        return process;
    }
}
