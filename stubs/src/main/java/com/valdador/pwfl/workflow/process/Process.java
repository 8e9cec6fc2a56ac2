package com.valdador.pwfl.workflow.process;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Stand-in for the host platform: a process (workflow case), kept in the host table processes (id, pdefname, ...). */
@Entity
@Table(name = "processes")
public class Process {
    @Id
    @Column(name = "id")
    private String processId;

    @Column(name = "name")
    private String name;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "pdefname")
    private ProcessDefinition processDefinition;

    @Enumerated(EnumType.STRING)
    @Column(name = "state")
    private ProcessState state;

    protected Process() {
    }

    public Process(String processId, String name, ProcessDefinition processDefinition) {
        this.processId = processId;
        this.name = name;
        this.processDefinition = processDefinition;
        this.state = ProcessState.RUNNING;
    }

    public String getProcessId() {
        return processId;
    }

    public String getName() {
        return name;
    }

    public ProcessDefinition getProcessDefinition() {
        return processDefinition;
    }

    public ProcessState getState() {
        return state;
    }

    public void setState(ProcessState state) {
        this.state = state;
    }
}
