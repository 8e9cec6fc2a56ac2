/*
 * Sends documents to the Document Intelligence REST API for analysis with the prebuilt-invoice
 * model, then fetches the results. analyzeDocument detects the file's MIME type with Tika, checks
 * it against an allowed list, posts the file as a multipart form and returns the request id from
 * the response headers. getAnalyzeResult uses that id to GET the result and parses the JSON into
 * AnalyzeResultOperation. Both public methods read the endpoint and key on every call and share
 * one OkHttp client and one Tika instance. Each logs any exception and returns an empty Optional.
 */
package com.valdador.plusocr.azureai.service;

import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.azure.json.JsonProviders;
import com.azure.json.JsonReader;
import com.valdador.plusocr.azureai.exception.ApiResponseFailedException;
import com.valdador.plusocr.azureai.exception.UnsupportedMimeTypeException;
import com.valdador.plusocr.pluginconfigurationmanager.dto.AzureAiConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.pwfl.archive.WfDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;
import org.apache.tika.Tika;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AzureAiServiceImpl implements AzureAiService {

    private static final Logger log = LoggerFactory.getLogger(AzureAiServiceImpl.class);

    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    private static final String KEY_HEADER_NAME = "Ocp-Apim-Subscription-Key";
    /**
     * Model id used in both the submit URL and the result URL, so results are fetched from the
     * same model path the document was sent to.
     */
    private static final String MODEL_ID = "prebuilt-invoice";
    private static final String API_VERSION = "2024-07-31-preview";

    /**
     * Compared case-insensitively with the type Tika detects; Tika reports
     * application/octet-stream for content it cannot identify, so such files are sent as well.
     */
    private static final String[] ALLOWED_MIME_TYPES = new String[]{
            "application/octet-stream",
            "application/pdf",
            "image/jpeg",
            "image/png",
            "image/tiff",
            "image/bmp",
            "image/heif",
            "text/html",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    };

    private final OkHttpClient httpClient;
    private final Tika tika = new Tika();

    private final OcrConfigurationService ocrConfigurationService;

    @Autowired
    public AzureAiServiceImpl(OcrConfigurationService ocrConfigurationService) {
        this.ocrConfigurationService = ocrConfigurationService;
        // Connect, read and write each time out after 30 seconds; a timeout surfaces as an
        // IOException that the public methods log and turn into an empty result.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public Optional<AnalyzeResultOperation> getAnalyzeResult(String requestId) {
        try {
            AzureAiConfigurationDto config = getConfiguration();
            // A null Azure section in the configuration counts as missing credentials and returns
            // empty without sending any request.
            if (config == null) {
                log.warn("Missing credentials!");
                return Optional.empty();
            }

            String apiKey = config.getApiKey();
            // An endpoint ending in one or more slashes loses them, so joining it with the path
            // never yields a double slash.
            String endpoint = StringUtils.stripEnd(config.getEndpoint(), "/");

            Request request = new Request.Builder()
                    .url(endpoint + "/documentintelligence/documentModels/" + MODEL_ID + "/analyzeResults/" + requestId + "?api-version=" + API_VERSION)
                    .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                    .addHeader(KEY_HEADER_NAME, apiKey)
                    .get()
                    .build();

            // Resources close in reverse order, reader, then stream, then response; a missing body
            // makes requireNonNull throw into the outer catch.
            try (
                    Response response = getResponse(httpClient, request);
                    InputStream inputStream = Objects.requireNonNull(response.body()).byteStream();
                    JsonReader jsonReader = JsonProviders.createReader(inputStream);
            ) {
                return Optional.ofNullable(AnalyzeResultOperation.fromJson(jsonReader));
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return Optional.empty();
    }

    @Override
    public Optional<String> analyzeDocument(WfDocument wfDocument) {
        try {
            // The MIME check runs before the configuration is read, so an unsupported file is
            // logged and rejected even when credentials are missing.
            String mimeType = getMimeType(wfDocument);
            File file = new File(wfDocument.getFile().getFullPath());

            AzureAiConfigurationDto config = getConfiguration();
            if (config == null) {
                log.warn("Missing credentials!");
                return Optional.empty();
            }

            String apiKey = config.getApiKey();
            String endpoint = StringUtils.stripEnd(config.getEndpoint(), "/");

            // One form part named file, carrying the file's name and the detected MIME type.
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.parse(mimeType)))
                    .build();

            Request request = new Request.Builder()
                    .url(endpoint + "/documentintelligence/documentModels/" + MODEL_ID + ":analyze?api-version=" + API_VERSION)
                    .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                    .addHeader(KEY_HEADER_NAME, apiKey)
                    .post(requestBody)
                    .build();

            // Only the headers are used; the response is closed without reading its body.
            try (Response response = getResponse(httpClient, request)) {
                return extractOcrRequestId(response.headers());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return Optional.empty();
    }

    private Response getResponse(OkHttpClient httpClient, Request request) throws IOException, ApiResponseFailedException {
        Response response = httpClient.newCall(request).execute();
        // Any status outside 200 to 299 closes the response and is raised as
        // ApiResponseFailedException.
        if (!response.isSuccessful()) {
            response.close();
            // Code and message are read from the Response object itself, so they stay available
            // after close.
            throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(), response.message()));
        }
        return response;
    }

    private String getMimeType(WfDocument wfDocument) throws IOException, UnsupportedMimeTypeException {
        File file = Paths.get(wfDocument.getFile().getFullPath()).toFile();
        // Tika looks at the file's content and name; for example, a GIF is detected as image/gif,
        // which is not listed, so an UnsupportedMimeTypeException naming the type and file is
        // raised.
        String mimeType = tika.detect(file);

        if (Arrays.stream(ALLOWED_MIME_TYPES).noneMatch(type -> type.equalsIgnoreCase(mimeType))) {
            throw new UnsupportedMimeTypeException(String.format("Unsupported MIME type: %s (%s)",
                    mimeType, wfDocument.getFile().getFileName()));
        }
        return mimeType;
    }

    private Optional<String> extractOcrRequestId(Headers headers) {
        // Header lookup ignores case; if the header is absent the result is empty, which the
        // caller cannot tell apart from a failed request.
        String requestId = headers.get("apim-request-id");
        return Optional.ofNullable(requestId);
    }

    private AzureAiConfigurationDto getConfiguration() throws IOException {
        // Called afresh on each request rather than cached; a null return from getAzureAi is what
        // both callers check for.
        return ocrConfigurationService.readConfigurationFile().getAzureAi();
    }

}
