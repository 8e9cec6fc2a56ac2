package com.valdador.pwfl.archive;

import java.util.List;

/** Stand-in for the host platform: the archive's document classes. */
public interface DocumentClassService {
    List<DocumentClass> getAll();

    /** The class of this name, or null. */
    DocumentClass getDocumentClass(String name);
}
