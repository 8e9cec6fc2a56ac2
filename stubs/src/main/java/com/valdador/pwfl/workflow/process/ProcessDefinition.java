package com.valdador.pwfl.workflow.process;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Stand-in for the host platform: a process definition, kept in the host table processdefinitions
 * (name, processdefinitionid); processes.pdefname refers to its name. The stand-in host reads the
 * definitions from standin/process-definitions.json.
 */
@Entity
@Table(name = "processdefinitions")
public class ProcessDefinition {
    @Id
    @Column(name = "name")
    private String name;

    @Column(name = "processdefinitionid", unique = true)
    private String processDefinitionId;

    protected ProcessDefinition() {
    }

    public ProcessDefinition(String processDefinitionId, String name) {
        this.processDefinitionId = processDefinitionId;
        this.name = name;
    }

    public String getProcessDefinitionId() {
        return processDefinitionId;
    }
}
