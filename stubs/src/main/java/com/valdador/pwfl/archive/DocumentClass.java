package com.valdador.pwfl.archive;

/**
 * Stand-in for the host platform: an archive document class. The stand-in host reads its classes
 * from the settings file standin/document-classes.json.
 */
public class DocumentClass {
    private final Long id;
    private final String name;
    private final String description;
    private final String prefix;

    public DocumentClass(Long id, String name, String description, String prefix) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.prefix = prefix;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** File names starting with this text (any case) get this class when a process is started. */
    public String getPrefix() {
        return prefix;
    }
}
