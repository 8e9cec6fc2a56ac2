package standin.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.pwfl.archive.DocumentClass;
import com.valdador.pwfl.archive.DocumentClassService;
import com.valdador.pwfl.archive.DocumentFinder;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfDocument;
import com.valdador.pwfl.archive.WfFile;

import standin.Settings;

/**
 * Part of the stand-in for the host platform: the archive. Document classes come from the
 * settings file standin/document-classes.json ({"defaultClass": name, "classes": [{id, name,
 * description, prefix}]}); documents and files are kept in the tables archive_documents and
 * archive_files, the bytes under Settings.dataDir()/archive/&lt;file id&gt;/&lt;file name&gt;.
 */
@Component
public class Archive implements DocumentClassService, DocumentFinder, FileService, InitializingBean {
    static final String RESOURCE = "standin/document-classes.json";

    private final Database database;
    private final List<DocumentClass> classes = new ArrayList<>();
    private DocumentClass defaultClass;

    public Archive(Database database) {
        this.database = database;
    }

    @Override
    public void afterPropertiesSet() throws IOException {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                throw new IllegalStateException("settings file " + RESOURCE + " is missing");
            }
            JsonNode settings = new ObjectMapper().readTree(in);
            for (JsonNode node : settings.path("classes")) {
                classes.add(new DocumentClass(node.path("id").asLong(), node.path("name").asText(),
                        node.path("description").asText(""), node.path("prefix").asText("")));
            }
            defaultClass = getDocumentClass(settings.path("defaultClass").asText());
            if (defaultClass == null) {
                throw new IllegalStateException(RESOURCE + ": defaultClass must name one of the classes");
            }
        }
    }

    @Override
    public List<DocumentClass> getAll() {
        return new ArrayList<>(classes);
    }

    @Override
    public DocumentClass getDocumentClass(String name) {
        return classes.stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    /** The class whose prefix the file name starts with (any case), else the default class. */
    public DocumentClass classOf(String fileName) {
        String lower = fileName.toLowerCase();
        return classes.stream()
                .filter(c -> !c.getPrefix().isEmpty() && lower.startsWith(c.getPrefix().toLowerCase()))
                .findFirst().orElse(defaultClass);
    }

    public DocumentClass byId(Long id) {
        return classes.stream().filter(c -> c.getId().equals(id)).findFirst().orElse(null);
    }

    /** Copies the file into the archive and attaches it to the process as a document of its class. */
    WfDocument attach(String processId, File source) {
        if (!source.isFile()) {
            throw new IllegalArgumentException("no file " + source);
        }
        return database.inSession(session -> {
            WfFile file = new WfFile(source.getName());
            session.save(file);
            Path target = Paths.get(Settings.dataDir(), "archive", String.valueOf(file.getId()), source.getName())
                    .toAbsolutePath();
            try {
                Files.createDirectories(target.getParent());
                Files.copy(source.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            file.setFullPath(target.toString());
            WfDocument document = new WfDocument(processId, classOf(source.getName()).getId(), file);
            session.save(document);
            return document;
        });
    }

    @Override
    public List<WfDocument> getDocumentsFromProcess(String processId) {
        return new ArrayList<>(database.inSession(session -> session.createQuery(
                        "from WfDocument where processId = :p order by id", WfDocument.class)
                .setParameter("p", processId)
                .list()));
    }

    @Override
    public WfFile getFile(Long fileId) {
        return fileId == null ? null : database.inSession(session -> session.get(WfFile.class, fileId));
    }
}
