/*
 * Sends documents and invoice text to a remote document-intelligence HTTP API and turns its
 * replies into header maps, typed result objects or structured JSON data. Each caller thread must
 * first store a configuration, through setConfiguration or readExtraInvoiceFields. The request
 * builders read the API key, endpoint and model id from that thread's value, so calling them
 * before one is set on that thread fails with a NullPointerException. Analysis takes two steps:
 * classifyDocument or analyzeDocument posts the file and returns the response headers,
 * extractOcrRequestId pulls the request id out of them, and the matching result method fetches the
 * outcome by that id. Classify, analyze and result fetches each come in a blocking form and a
 * CompletableFuture form, all on one shared OkHttpClient.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.azure.core.util.BinaryData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.exception.UnsupportedMimeTypeException;
import com.valdador.pwfl.archive.WfFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;
import org.jetbrains.annotations.NotNull;
import org.springframework.stereotype.Service;

/**
 * A single Spring bean shared by all callers; its only per-caller state is the thread-local
 * configuration.
 */
@Slf4j
@Service
public class ValdadorOcrServiceImpl implements ValdadorOcrService {

    /**
     * Writes the form fields for field extraction and reads that reply into a map.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";

    /**
     * Path segments after /documentintelligence/ that choose between the classifier endpoints and
     * the model endpoints, in both the analyze and the result URLs.
     */
    private static final String DOCUMENT_CLASSIFIERS = "documentClassifiers";
    private static final String DOCUMENT_MODELS = "documentModels";

    /**
     * When the configured model id equals this value, getModelId returns the configuration's
     * custom model id instead.
     */
    private static final String CUSTOM_MODEL_ID = "custom-model";

    /**
     * Header that carries the configured API key on every request this class builds.
     */
    private static final String KEY_HEADER_NAME = "Ocp-Apim-Subscription-Key";

    /**
     * Appended as the api-version query parameter on analyze and result URLs, but not on the
     * field-extraction URL.
     */
    private static final String API_VERSION = "2024-11-30";

    /**
     * getMimeType compares the type Tika detects against these entries, ignoring case. Any other
     * type raises UnsupportedMimeTypeException before a request is built.
     */
    private static final String[] ALLOWED_MIME_TYPES = new String[]{
            "application/octet-stream",
            "application/pdf", "image/jpeg",
            "image/png", "image/tiff",
            "image/bmp", "image/heif",
            "text/html",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    /**
     * One client serves every call, so blocking and enqueued requests share its connection pool
     * and dispatcher.
     */
    private final OkHttpClient httpClient;
    private final Tika tika = new Tika();

    /**
     * Set and read on the caller's thread, so callers on other threads keep their own settings.
     */
    private final ThreadLocal<ValdadorOcrConfigurationDto> configurationDto = new ThreadLocal<>();

    /**
     * Connect, read and write may each take up to 180 seconds before the call fails with an
     * IOException.
     */
    public ValdadorOcrServiceImpl() {
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(180, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public void setConfiguration(ValdadorOcrConfigurationDto configurationDto) {
        // Must run on the same thread as the later analyze, classify or result calls, because
        // those calls read only that thread's value.
        this.configurationDto.set(configurationDto);
    }

    @Override
    public Optional<String> extractOcrRequestId(Map<String, List<String>> headers) {
        // getResponseHeaders builds the map with OkHttp's toMultimap, which lowercases header
        // names, so this lowercase key matches however the server cased the header.
        List<String> requestId = headers.get("apim-request-id");

        if (requestId == null) {
            return Optional.empty();
        }

        // Only the first value is returned, and an empty list gives an empty Optional.
        return requestId.stream().findFirst();
    }

    @Override
    public StructuredJsonData readExtraInvoiceFields(ValdadorOcrConfigurationDto configurationDto,
                                                     String invoiceContent,
                                                     Map<String, Object> knownInvoiceData,
                                                     List<OpenAIOcrKeyDto> fieldDefinitions) {
        // Any failure here, whether serialization, network, HTTP status or parsing, is logged and
        // yields an empty StructuredJsonData, so callers of this method never receive an
        // exception.
        try {
            // This replaces the configuration of this thread, so its later analyze and result
            // calls on this service also use these values.
            setConfiguration(configurationDto);

            String apiKey = this.configurationDto.get().getApiKey();
            String endpoint = StringUtils.stripEnd(this.configurationDto.get().getEndpoint(), "/");

            // The field definitions and the known data travel as JSON text inside ordinary form
            // fields, next to the raw invoice text.
            String fieldDefinitionsJson = OBJECT_MAPPER.writeValueAsString(fieldDefinitions);
            String knownDataJson = OBJECT_MAPPER.writeValueAsString(knownInvoiceData);

            FormBody.Builder formBuilder = new FormBody.Builder()
                    .add("invoiceContent", invoiceContent)
                    .add("fieldDefinitions", fieldDefinitionsJson)
                    .add("knownData", knownDataJson);

            Request request = new Request.Builder()
                    .url(endpoint + "/documentintelligence/readFieldsFromInvoiceContent")
                    .addHeader(CONTENT_TYPE_HEADER_NAME, "application/x-www-form-urlencoded")
                    .addHeader(KEY_HEADER_NAME, apiKey)
                    .post(formBuilder.build())
                    .build();

            // getResponse already turns a non-2xx status into ApiResponseFailedException, which
            // the outer catch logs. The try-with-resources block closes the response once the body
            // has been read.
            try(Response response = getResponse(httpClient, request)) {
                if (!response.isSuccessful()) {
                    log.error(String.format("Response failed! Code: %s. Message: %s", response.code(), getErrorMessage(response)));

                    return StructuredJsonData.builder().build();
                }

                String jsonString = Objects.requireNonNull(response.body()).string();
                return convertJSONToStructuredJsonData(jsonString);
            }
        } catch (Exception e) {
            log.error("Error reading additional fields: {}", e.getMessage(), e);
            return StructuredJsonData.builder().build();
        }
    }

    /**
     * Returns the response still open, so the caller owns it and must close it.
     */
    private Response getResponse(OkHttpClient client, Request request) throws IOException, ApiResponseFailedException {
        Response response = client.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(),
                    getErrorMessage(response)));
        }

        return response;
    }

    @Override
    public StructuredJsonData convertJSONToStructuredJsonData(String jsonString) throws JsonProcessingException {
        // A null or blank input returns an empty result with no raw JSON, header fields or tables.
        if(StringUtils.isBlank(jsonString)) {
            return StructuredJsonData.builder().build();
        }

        // The top-level JSON must be an object. An array or scalar at the top makes Jackson throw,
        // and that exception passes on to the caller.
        Map<String, Object> stringObjectMap = OBJECT_MAPPER.readValue(jsonString, new TypeReference<>() {
        });

        Map<String, String> headerFields = new HashMap<>();
        Map<String, List<Map<String, Object>>> tables = new HashMap<>();

        for(Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Lists of objects become tables, everything else is a header field
            if(value instanceof List<?> rawList) {
                // For example, "items":[{"q":1},{"q":2}] becomes table "items". "tags":["a","b"]
                // fails this check and is dropped, becoming neither a table nor a header. An empty
                // list passes, giving an empty table.
                boolean validList = rawList.stream().allMatch(Map.class::isInstance);

                if(validList) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> tableRows = (List<Map<String, Object>>) value;
                    tables.put(key, tableRows);
                }
            } else {
                // Nested objects are kept as Map.toString() text, e.g. {"a":{"b":1}} gives header
                // "a" = "{b=1}". A null value stays null.
                headerFields.put(key, Objects.toString(value, null));
            }
        }

        // The raw JSON is kept next to the parsed maps, so callers can reread fields the
        // flattening lost.
        return StructuredJsonData.builder()
                .jsonRaw(jsonString)
                .headerFields(headerFields)
                .tables(tables)
                .build();
    }

    @Override
    public AnalyzeResultOperation getClassifyDocumentResult(String requestId) throws ApiResponseFailedException {
        // A GET by request id against the classifier results. A non-2xx status or an I/O error
        // surfaces as ApiResponseFailedException.
        Request request = getResultRequest(DOCUMENT_CLASSIFIERS, requestId);
        return getResponseBody(httpClient, request, AnalyzeResultOperation.class);
    }

    @Override
    public CompletableFuture<AnalyzeResultOperation> asyncGetClassifyDocumentResult(String requestId) {
        Request request = getResultRequest(DOCUMENT_CLASSIFIERS, requestId);
        return getAsyncResponseBody(httpClient, request, AnalyzeResultOperation.class);
    }

    @Override
    public AnalyzeResultOperation getAnalyzeDocumentResult(String requestId) throws ApiResponseFailedException {
        // Same as the classifier fetch, but against the model results path.
        Request request = getResultRequest(DOCUMENT_MODELS, requestId);
        return getResponseBody(httpClient, request, AnalyzeResultOperation.class);
    }

    @Override
    public CompletableFuture<AnalyzeResultOperation> asyncGetAnalyzeDocumentResult(String requestId) {
        Request request = getResultRequest(DOCUMENT_MODELS, requestId);
        return getAsyncResponseBody(httpClient, request, AnalyzeResultOperation.class);
    }

    @Override
    public Map<String, List<String>> classifyDocument(WfFile wfFile) throws UnsupportedMimeTypeException, ApiResponseFailedException, IOException {
        Request request = getAnalyzeRequest(DOCUMENT_CLASSIFIERS, wfFile);
        return getResponseHeaders(httpClient, request);
    }

    @Override
    @SneakyThrows
    public CompletableFuture<Map<String, List<String>>> asyncClassifyDocument(WfFile wfFile){
        Request request = getAnalyzeRequest(DOCUMENT_CLASSIFIERS, wfFile);
        return getAsyncResponseHeaders(httpClient, request);
    }

    @Override
    public Map<String, List<String>> analyzeDocument(WfFile wfFile) throws UnsupportedMimeTypeException, IOException, ApiResponseFailedException {
        Request request = getAnalyzeRequest(DOCUMENT_MODELS, wfFile);
        return getResponseHeaders(httpClient, request);
    }

    @Override
    public CompletableFuture<Map<String, List<String>>> asyncAnalyzeDocument(WfFile wfFile) throws UnsupportedMimeTypeException, IOException {
        // MIME and file errors are thrown here synchronously. Only HTTP and transport outcomes
        // arrive through the future.
        Request request = getAnalyzeRequest(DOCUMENT_MODELS, wfFile);
        return getAsyncResponseHeaders(httpClient, request);
    }

    /**
     * Returns all response headers, including the request id needed for the result fetch. An I/O
     * failure is reported as status 500.
     */
    private Map<String, List<String>> getResponseHeaders(OkHttpClient client, Request request) throws ApiResponseFailedException {
        try(Response response = client.newCall(request).execute()) {
            if(!response.isSuccessful()) {
                throw new ApiResponseFailedException(response.code(), getErrorMessage(response));
            }

            return response.headers().toMultimap();
        } catch (IOException e) {
            throw new ApiResponseFailedException(500, e.getMessage());
        }
    }

    private CompletableFuture<Map<String, List<String>>> getAsyncResponseHeaders(OkHttpClient client, Request request) {
        CompletableFuture<Map<String, List<String>>> future = new CompletableFuture<>();

        // The callbacks run on OkHttp dispatcher threads, so non-async stages chained on the
        // future run there too. A transport failure completes the future with the raw IOException,
        // while error statuses and body-read errors are wrapped in ApiResponseFailedException.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    if(response.isSuccessful()) {
                        Map<String, List<String>> headers = response.headers().toMultimap();

                        future.complete(headers);
                    } else {
                        future.completeExceptionally(new ApiResponseFailedException(response.code(), getErrorMessage(response)));
                    }
                } catch (IOException e) {
                    future.completeExceptionally(new ApiResponseFailedException(500, e.getMessage()));
                } finally {
                    // Closing in finally releases the connection whichever branch ran.
                    response.close();
                }
            }
        });

        return future;
    }

    private <T> T getResponseBody(OkHttpClient client, Request request, Class<T> clazz) throws ApiResponseFailedException {
        try(Response response = client.newCall(request).execute()) {
            if(!response.isSuccessful()) {
                throw new ApiResponseFailedException(response.code(), getErrorMessage(response));
            }

            // BinaryData deserializes the JSON body into clazz. Only IOException is mapped to
            // status 500; a deserialization RuntimeException propagates unchanged.
            return BinaryData.fromString(Objects.requireNonNull(response.body()).string())
                    .toObject(clazz);
        } catch (IOException e) {
            throw new ApiResponseFailedException(500, e.getMessage());
        }
    }

    private <T> CompletableFuture<T> getAsyncResponseBody(OkHttpClient client, Request request, Class<T> clazz) {
        CompletableFuture<T> future = new CompletableFuture<>();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    if(response.isSuccessful()) {
                        T responseBody = BinaryData.fromString(Objects.requireNonNull(response.body()).string())
                                .toObject(clazz);

                        future.complete(responseBody);
                    } else {
                        future.completeExceptionally(new ApiResponseFailedException(response.code(), getErrorMessage(response)));
                    }
                } catch (IOException | RuntimeException e) {
                    future.completeExceptionally(new ApiResponseFailedException(500, e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });

        return future;
    }

    private String getMimeType(WfFile wfFile) throws IOException, UnsupportedMimeTypeException {
        // Detection reads the file on disk at the WfFile's full path, so the file must already
        // exist there.
        File file = Paths.get(wfFile.getFullPath()).toFile();

        String mimeType = tika.detect(file);

        // For example, a plain text file detected as text/plain matches no entry and is rejected.
        if(Arrays.stream(ALLOWED_MIME_TYPES).noneMatch(type -> type.equalsIgnoreCase(mimeType))) {
            throw new UnsupportedMimeTypeException(String.format("Unsupported MIME type: %s (%s)", mimeType, wfFile.getFileName()));
        }

        return mimeType;
    }

    private Request getAnalyzeRequest(String analyzeOperator, WfFile wfFile) throws IOException, UnsupportedMimeTypeException {
        String apiKey = configurationDto.get().getApiKey();
        String modelId = getModelId();
        String baseEndpoint = StringUtils.stripEnd(configurationDto.get().getEndpoint(), "/");

        String mimeType = getMimeType(wfFile);

        File file = new File(wfFile.getFullPath());

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(
                                file,
                                MediaType.parse(mimeType)
                        )
                ).build();

        return new Request.Builder()
                .url(baseEndpoint + "/documentintelligence/" + analyzeOperator
                        + "/" + modelId + ":analyze" + "?api-version=" + API_VERSION)
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .post(requestBody)
                .build();
    }

    private Request getResultRequest(String resultOperator, String requestId) {
        String apiKey = configurationDto.get().getApiKey();
        String modelId = getModelId();
        String endpoint = StringUtils.stripEnd(configurationDto.get().getEndpoint(), "/");

        return new Request.Builder()
                .url(endpoint + "/documentintelligence/" + resultOperator
                        + "/" + modelId + "/analyzeResults/"
                        + requestId + "?api-version=" + API_VERSION)
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .get()
                .build();
    }

    // A "custom-model" selection means the user-supplied model id is used instead
    private String getModelId() {
        // Evaluated for each request built, so a configuration replaced on this thread affects the
        // next request.
        return configurationDto.get().getModelId().equals(CUSTOM_MODEL_ID)
                ? configurationDto.get().getCustomModelId()
                : configurationDto.get().getModelId();
    }

    /**
     * Prefers the body text over the HTTP status message. Reading the body consumes it, so this
     * can be called only once per response.
     */
    private String getErrorMessage(Response response) throws IOException {
        String message = response.message();
        ResponseBody body = response.body();

        if(body != null) {
            message = body.string();
        }

        return message;
    }
}
