package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.workflow.process.ProcessDefinition;

/**
 * Part of the stand-in for the host platform: the process definitions, read from the settings
 * file standin/process-definitions.json (a list of definitions: id, name, activities with their
 * optional next activity, variables as id to Types constant name, and the variable that gets the
 * ids of the files a process is started with). Each is also written to the table
 * processdefinitions.
 */
@Component
public class ProcessDefinitions implements InitializingBean {
    static final String RESOURCE = "standin/process-definitions.json";

    /** One process definition of the settings file. */
    public static class Definition {
        public String id;
        public String name;
        /** A STRING variable that gets the archive file ids of a started process, joined by ";" (optional). */
        public String filesVariable;
        public List<ActivityDefinition> activities = new ArrayList<>();
        /** Variable id to the name of its Types constant, in the order they are declared. */
        public LinkedHashMap<String, String> variables = new LinkedHashMap<>();

        public ActivityDefinition activity(String activityDefinitionId) {
            return activities.stream().filter(a -> a.id.equals(activityDefinitionId)).findFirst().orElse(null);
        }
    }

    /** One activity definition: id, name, and the activity that opens when it is accepted (none: the process ends). */
    public static class ActivityDefinition {
        public String id;
        public String name;
        public String next;
    }

    private final Database database;
    private final Map<String, Definition> definitions = new LinkedHashMap<>();

    public ProcessDefinitions(Database database) {
        this.database = database;
    }

    @Override
    public void afterPropertiesSet() throws IOException {
        ObjectMapper mapper = new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("settings file " + RESOURCE + " is missing");
            }
            for (Definition definition : mapper.readValue(in, Definition[].class)) {
                definition.variables.values().forEach(Types::valueOf);
                if (definition.filesVariable != null && !"STRING".equals(definition.variables.get(definition.filesVariable))) {
                    throw new IllegalStateException(RESOURCE + ": " + definition.id + ".filesVariable must name a STRING variable");
                }
                for (ActivityDefinition activity : definition.activities) {
                    if (activity.next != null && definition.activity(activity.next) == null) {
                        throw new IllegalStateException(RESOURCE + ": " + definition.id + "." + activity.id
                                + " goes on to an unknown activity " + activity.next);
                    }
                }
                definitions.put(definition.id, definition);
            }
        }
        database.inSession(session -> {
            for (Definition definition : definitions.values()) {
                session.merge(new ProcessDefinition(definition.id, definition.name));
            }
            return null;
        });
    }

    /** The definition, or an IllegalArgumentException naming the known ones. */
    public Definition get(String processDefinitionId) {
        Definition definition = definitions.get(processDefinitionId);
        if (definition == null) {
            throw new IllegalArgumentException("no process definition '" + processDefinitionId
                    + "' (known: " + definitions.keySet() + ")");
        }
        return definition;
    }
}
