package com.valdador.pwfl.archive;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for the host platform: the archive's files. */
public interface FileService {
    /** The file, or null. */
    WfFile getFile(Long fileId);

    /** The bytes of the file; the caller closes the stream. */
    InputStream getFileInputStream(Long fileId) throws IOException;
}
