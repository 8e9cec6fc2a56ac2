package com.valdador.pwfl.archive;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Stand-in for the host platform: an archive file. The stand-in host keeps the bytes under
 * Settings.dataDir()/archive, so getFullPath() names a real file.
 */
@Entity
@Table(name = "archive_files")
public class WfFile {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "full_path", length = 2000)
    private String fullPath;

    protected WfFile() {
    }

    public WfFile(String fileName) {
        this.fileName = fileName;
    }

    public Long getId() {
        return id;
    }

    /** The original file name, with its extension. */
    public String getFileName() {
        return fileName;
    }

    /** The absolute path of the stored file. */
    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
