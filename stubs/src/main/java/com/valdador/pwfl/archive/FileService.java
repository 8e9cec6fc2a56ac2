package com.valdador.pwfl.archive;

/** Stand-in for the host platform: the archive's files. */
public interface FileService {
    /** The file, or null. */
    WfFile getFile(Long fileId);
}
