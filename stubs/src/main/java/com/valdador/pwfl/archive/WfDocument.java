package com.valdador.pwfl.archive;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Stand-in for the host platform: an archive document (a file of a document class) attached to a process. */
@Entity
@Table(name = "archive_documents")
public class WfDocument {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "processid")
    private String processId;

    @Column(name = "document_class_id")
    private Long documentClassId;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "file_id")
    private WfFile file;

    protected WfDocument() {
    }

    public WfDocument(String processId, Long documentClassId, WfFile file) {
        this.processId = processId;
        this.documentClassId = documentClassId;
        this.file = file;
    }

    public Long getId() {
        return id;
    }

    public Long getDocumentClassId() {
        return documentClassId;
    }

    public WfFile getFile() {
        return file;
    }
}
