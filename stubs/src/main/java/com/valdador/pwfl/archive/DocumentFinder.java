package com.valdador.pwfl.archive;

import java.util.List;

/** Stand-in for the host platform: finds archive documents. */
public interface DocumentFinder {
    /** The documents attached to a process, oldest first, in a list the caller may change. */
    List<WfDocument> getDocumentsFromProcess(String processId);
}
