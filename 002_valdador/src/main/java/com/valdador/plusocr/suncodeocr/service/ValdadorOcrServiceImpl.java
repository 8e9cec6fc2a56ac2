/*
 * Sends workflow archive files and invoice data to a remote document-intelligence HTTP API and
 * turns its replies into wrapper objects, using one shared OkHttp client. classifyDocument and
 * analyzeDocument, and their async forms, upload a file and return only status and headers;
 * extractOcrRequestId can pull the "apim-request-id" value from those headers, and the get…Result
 * methods put that id into the URL that fetches the analysis. Every request carries the configured
 * key in the subscription-key header, and every URL starts from the configured endpoint with its
 * trailing slashes removed. The sync helpers throw ApiResponseFailedException on a non-2xx reply,
 * while the async helpers complete their future exceptionally instead. Invoice text is read
 * locally from a PDF through FileService and PDFBox.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.azure.ai.documentintelligence.models.AnalyzeOperationDetails;
import com.azure.core.util.BinaryData;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.plusmpm.util.MimeTypeResolver;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.dto.ResponseWrapper;
import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.exception.UnsupportedMimeTypeException;
import com.valdador.plusocr.suncodeocr.prompt.dto.ChatCompletionRequestDto;
import com.valdador.plusocr.suncodeocr.prompt.dto.ChatCompletionResponseDto;
import com.valdador.plusocr.tools.PlusProxyLoggingInterceptor;
import com.valdador.pwfl.archive.FileService;
import com.valdador.pwfl.archive.WfFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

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

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValdadorOcrServiceImpl implements ValdadorOcrService {
    private static final Logger log = LoggerFactory.getLogger(ValdadorOcrServiceImpl.class);
    /**
     * Supplies the raw file streams that getDocumentBytes reads for uploads and PDF text
     * extraction.
     */
    @Autowired
    private FileService fileService;


    /**
     * One mapper is shared by every call; it writes the request bodies and parses the extra-field
     * and chat replies.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final String CONTENT_TYPE_HEADER_NAME = "Content-Type";
    private static final String DOCUMENT_CLASSIFIERS = "documentClassifiers";
    private static final String DOCUMENT_MODELS = "documentModels";
    /**
     * When the configured model id equals this value, getModelId returns the configured custom
     * model id instead.
     */
    private static final String CUSTOM_MODEL_ID = "custom-model";
    private static final String KEY_HEADER_NAME = "Ocp-Apim-Subscription-Key";
    /**
     * Sent as the api-version query parameter only on analyze, classify and result requests, not
     * on the chat or extra-field requests.
     */
    private static final String API_VERSION = "2024-11-30";
    /**
     * getMimeType compares against these ignoring case and rejects any other type before a request
     * is built.
     */
    private static final String[] ALLOWED_MIME_TYPES = {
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
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };
    /**
     * All sync and async calls share this client, so the 180-second connect, read and write limits
     * and the logging interceptor apply to every request.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .connectTimeout(180, TimeUnit.SECONDS)
            .addInterceptor(new PlusProxyLoggingInterceptor())
            .build();

    @Override
    public Optional<String> extractOcrRequestId(Map<String, List<String>> headers) {
        // Map.get matches the key exactly, so a map holding this header under another letter case
        // gives an empty result.
        List<String> requestId = headers.get("apim-request-id");
        if (requestId == null) {
            return Optional.empty();
        }
        // When the header has several values only the first is used; an empty value list also
        // gives an empty Optional.
        return requestId.stream().findFirst();
    }

    @Override
    public StructuredJsonData readExtraInvoiceFields(
            ValdadorOcrConfigurationDto configurationDto,
            String invoiceContent,
            Map<String, Object> knownInvoiceData,
            List<OpenAIOcrKeyDto> fieldDefinitions) {
        // Any failure here, whether serialisation, network, a non-2xx status, a missing body or a
        // parse error, is logged and turned into an empty StructuredJsonData, so callers never see
        // an exception.
        try {
            String apiKey = configurationDto.getApiKey();
            String endpoint = StringUtils.stripEnd(configurationDto.getEndpoint(), "/");
            String fieldDefinitionsJson = OBJECT_MAPPER.writeValueAsString(fieldDefinitions);
            String knownDataJson = OBJECT_MAPPER.writeValueAsString(knownInvoiceData);

            // The request is form-encoded, and the field definitions and known data travel as JSON
            // strings inside single form fields.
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

            // getResponse already throws for a non-2xx status, so such a reply ends in the catch
            // block below.
            try (Response response = getResponse(httpClient, request)) {
                if (!response.isSuccessful()) {
                    log.error(String.format("Response failed! Code: %s. Message: %s", response.code(), getErrorMessage(response)));
                    return StructuredJsonData.builder().build();
                }

                // A missing body raises NullPointerException, which the outer catch also turns
                // into an empty result.
                String jsonString = Objects.requireNonNull(response.body()).string();
                return convertJSONToStructuredJsonData(jsonString);
            }
        } catch (Exception e) {
            log.error("Error reading additional fields: {}", e.getMessage(), e);
            return StructuredJsonData.builder().build();
        }
    }

    /**
     * Runs the call synchronously and hands back the open response, so the caller must close it,
     * as the try-with-resources at the call site does.
     */
    private Response getResponse(OkHttpClient client, Request request) throws IOException, ApiResponseFailedException {
        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(), getErrorMessage(response)));
        }
        return response;
    }

    @Override
    public StructuredJsonData convertJSONToStructuredJsonData(String jsonString) throws JsonProcessingException {
        // A null, empty or whitespace-only input gives an empty result without parsing.
        if (StringUtils.isBlank(jsonString)) {
            return StructuredJsonData.builder().build();
        }
        // The top level must be a JSON object; an array or a scalar makes Jackson throw a
        // JsonProcessingException, which is passed to the caller.
        Map<String, Object> stringObjectMap = OBJECT_MAPPER.readValue(jsonString, new TypeReference<Map<String, Object>>() {
        });
        Map<String, String> headerFields = new HashMap<>();
        Map<String, List<Map<String, Object>>> tables = new HashMap<>();

        // Each top-level key is sorted by its value: a list whose every element is an object
        // becomes a table, a list with any other element is dropped, and every non-list value
        // becomes a header field. For example
        // {"No":"F/1","Total":12.5,"Items":[{"q":1}],"Tags":["x"]} gives the headers No="F/1" and
        // Total="12.5", the table Items with one row, and no entry for Tags.
        for (Map.Entry<String, Object> entry : stringObjectMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof List<?>) {
                List<?> rawList = (List<?>) value;
                // allMatch is true on an empty stream, so an empty list is kept as a table with no
                // rows.
                boolean validList =
                        rawList.stream()
                        .allMatch(Map.class::isInstance);
                if (validList) {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> tableRows =
                            (List<Map<String, Object>>) value;
                    tables.put(key, tableRows);
                }
            } else {
                // A JSON null is stored as a null value, and a nested object is stored as its
                // Map.toString text, for example "{k=v}".
                headerFields.put(key, Objects.toString(value, null));
            }
        }
        return StructuredJsonData.builder()
                .jsonRaw(jsonString)
                .headerFields(headerFields)
                .tables(tables)
                .build();
    }

    @Override
    public ChatCompletionResponseDto getChatCompletionResponse(
            ValdadorOcrConfigurationDto configurationDto,
            String systemMessage,
            String userMessage,
            List<String> attachments)
            throws ApiResponseFailedException, IOException {
        String apiKey = configurationDto.getApiKey();
        String endpoint = StringUtils.removeEnd(StringUtils.stripEnd(configurationDto.getEndpoint(), "/"), "/plusOCR");
        ChatCompletionRequestDto requestDto = ChatCompletionRequestDto.builder()
                .systemMessage(systemMessage)
                .userMessage(userMessage)
                .responseFormat("text")
                .attachments(attachments)
                .build();

        RequestBody requestBody = RequestBody.create(
                OBJECT_MAPPER.writeValueAsString(requestDto),
                MediaType.parse("application/json")
        );

        Request request = new Request.Builder()
                .url(endpoint + "/plusAI/v1/chat/completions")
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .post(requestBody)
                .build();

        // A non-2xx reply throws with the body text as its message, while network IOExceptions
        // reach the caller unwrapped, unlike in the wrapper helpers below.
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiResponseFailedException(String.format("Response failed! Code: %s. Message: %s", response.code(), getErrorMessage(response)));
            }
            // A missing body raises NullPointerException; otherwise the whole body is mapped onto
            // the response DTO.
            return OBJECT_MAPPER.readValue(
                    Objects.requireNonNull(response.body()).string(),
                    new TypeReference<ChatCompletionResponseDto>() {
                    });
        }
    }

    @Override
    public ResponseWrapper<AnalyzeOperationDetails> getClassifyDocumentResult(ValdadorOcrConfigurationDto configurationDto, String requestId) throws ApiResponseFailedException {
        // The classify and analyze result getters differ only in the path segment
        // DOCUMENT_CLASSIFIERS or DOCUMENT_MODELS, which must match the one used when the document
        // was submitted.
        Request request = getResultRequest(configurationDto, DOCUMENT_CLASSIFIERS, requestId);
        return getResponseBody(httpClient, request, AnalyzeOperationDetails.class);
    }

    @Override
    public CompletableFuture<ResponseWrapper<AnalyzeOperationDetails>> asyncGetClassifyDocumentResult(ValdadorOcrConfigurationDto configurationDto, String requestId) {
        Request request = getResultRequest(configurationDto, DOCUMENT_CLASSIFIERS, requestId);
        // The future never fails with an exception thrown from this call; every HTTP or parse
        // failure ends up inside the future.
        return getAsyncResponseBody(httpClient, request, AnalyzeOperationDetails.class);
    }

    @Override
    public ResponseWrapper<AnalyzeOperationDetails> getAnalyzeDocumentResult(ValdadorOcrConfigurationDto configurationDto, String requestId) throws ApiResponseFailedException {
        Request request = getResultRequest(configurationDto, DOCUMENT_MODELS, requestId);
        return getResponseBody(httpClient, request, AnalyzeOperationDetails.class);
    }

    @Override
    public CompletableFuture<ResponseWrapper<AnalyzeOperationDetails>> asyncGetAnalyzeDocumentResult(ValdadorOcrConfigurationDto configurationDto, String requestId) {
        Request request = getResultRequest(configurationDto, DOCUMENT_MODELS, requestId);
        return getAsyncResponseBody(httpClient, request, AnalyzeOperationDetails.class);
    }

    @Override
    public ResponseWrapper<Void> classifyDocument(ValdadorOcrConfigurationDto configurationDto, WfFile wfFile, String split) throws UnsupportedMimeTypeException, ApiResponseFailedException, IOException, URISyntaxException {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("api-version", API_VERSION);
        // The split value is sent unchanged as a query parameter next to api-version.
        queryParams.put("split", split);
        Request request = getAnalyzeRequest(configurationDto, DOCUMENT_CLASSIFIERS, wfFile, queryParams);
        return getResponseHeaders(httpClient, request);
    }

    @Override
    @SneakyThrows
    public CompletableFuture<ResponseWrapper<Void>> asyncClassifyDocument(ValdadorOcrConfigurationDto configurationDto, WfFile wfFile, String split) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("api-version", API_VERSION);
        queryParams.put("split", split);
        Request request = getAnalyzeRequest(configurationDto, DOCUMENT_CLASSIFIERS, wfFile, queryParams);
        return getAsyncResponseHeaders(httpClient, request);
    }

    @Override
    public ResponseWrapper<Void> analyzeDocument(ValdadorOcrConfigurationDto configurationDto, WfFile wfFile) throws UnsupportedMimeTypeException, IOException, ApiResponseFailedException, URISyntaxException {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("api-version", API_VERSION);
        Request request = getAnalyzeRequest(configurationDto, DOCUMENT_MODELS, wfFile, queryParams);
        return getResponseHeaders(httpClient, request);
    }

    @Override
    public CompletableFuture<ResponseWrapper<Void>> asyncAnalyzeDocument(ValdadorOcrConfigurationDto configurationDto, WfFile wfFile) throws UnsupportedMimeTypeException, IOException, URISyntaxException {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("api-version", API_VERSION);
        Request request = getAnalyzeRequest(configurationDto, DOCUMENT_MODELS, wfFile, queryParams);
        return getAsyncResponseHeaders(httpClient, request);
    }

    @Override
    public String getModelId(ValdadorOcrConfigurationDto configurationDto) {
        // For example, a model id of "custom-model" with custom model id "inv-v2" gives "inv-v2",
        // and any other model id, null included, is returned as it is.
        return CUSTOM_MODEL_ID.equals(configurationDto.getModelId()) ? configurationDto.getCustomModelId() : configurationDto.getModelId();
    }

    @Override
    public String readKsefInvoiceContentFromFile(WfFile wfFile) throws IOException {
        // 1. Get PDF bytes from file service
        byte[] documentBytes = getDocumentBytes(wfFile.getId());

        // 2. Load PDF document from bytes
        try (PDDocument document = Loader.loadPDF(documentBytes)) {

            // 3. Extract text from all pages
            PDFTextStripper stripper = new PDFTextStripper();
            // Loader.loadPDF above throws IOException for bytes that are not a readable PDF,
            // before any text is stripped.
            String text = stripper.getText(document);

            // 4. Validate that we extracted some text
            if (StringUtils.isBlank(text)) {
                // Whitespace-only output also counts as blank, so a PDF with only image pages is
                // rejected here rather than returning an empty string.
                throw new IOException(
                    String.format("PDF file '%s' does not contain extractable text content " +
                            "(possibly a scanned/image-based PDF)",
                        wfFile.getFileName()));
            }

            return text;
        }
    }

    /**
     * Only status, headers and reason phrase are kept, and the body is discarded; an IOException
     * from the call or from reading the error body becomes an ApiResponseFailedException with code
     * 500, although no HTTP 500 was received.
     */
    private ResponseWrapper<Void> getResponseHeaders(OkHttpClient client, Request request) throws ApiResponseFailedException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiResponseFailedException(response.code(), getErrorMessage(response));
            }
            return ResponseWrapper.<Void>builder()
                    .status(response.code())
                    .headers(response.headers().toMultimap())
                    .message(response.message())
                    .body(null)
                    .build();
        } catch (IOException e) {
            throw new ApiResponseFailedException(500, e.getMessage());
        }
    }

    /**
     * The callbacks run on OkHttp's dispatcher threads, and the future is completed there; the
     * response is closed in finally on every path.
     */
    private CompletableFuture<ResponseWrapper<Void>> getAsyncResponseHeaders(OkHttpClient client, Request request) {
        CompletableFuture<ResponseWrapper<Void>> future = new CompletableFuture<>();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                // A transport failure completes the future with the raw IOException, while the
                // sync helper wraps the same failure as ApiResponseFailedException(500).
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseWrapper<Void> responseWrapper = ResponseWrapper.<Void>builder()
                                .status(response.code())
                                .headers(response.headers().toMultimap())
                                .message(response.message())
                                .body(null)
                                .build();
                        future.complete(responseWrapper);
                    } else {
                        // A non-2xx reply carries its real status code and body text in the
                        // exception.
                        future.completeExceptionally(new ApiResponseFailedException(response.code(), getErrorMessage(response)));
                    }
                } catch (IOException e) {
                    future.completeExceptionally(new ApiResponseFailedException(500, e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });

        return future;
    }

    /**
     * The body is turned into clazz by Azure core's BinaryData, not by OBJECT_MAPPER, so the
     * target type's own JSON handling applies.
     */
    private <T> ResponseWrapper<T> getResponseBody(OkHttpClient client, Request request, Class<T> clazz) throws ApiResponseFailedException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiResponseFailedException(response.code(), getErrorMessage(response));
            }
            return ResponseWrapper.<T>builder()
                    .status(response.code())
                    .headers(response.headers().toMultimap())
                    .message(response.message())
                    .body(BinaryData.fromString(Objects.requireNonNull(response.body()).string()).toObject(clazz))
                    .build();
        } catch (IOException e) {
            throw new ApiResponseFailedException(500, e.getMessage());
        }
    }

    private <T> CompletableFuture<ResponseWrapper<T>> getAsyncResponseBody(OkHttpClient client, Request request, Class<T> clazz) {
        CompletableFuture<ResponseWrapper<T>> future = new CompletableFuture<>();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseWrapper<T> responseWrapper = ResponseWrapper.<T>builder()
                                .status(response.code())
                                .headers(response.headers().toMultimap())
                                .message(response.message())
                                .body(BinaryData.fromString(Objects.requireNonNull(response.body()).string()).toObject(clazz))
                                .build();
                        future.complete(responseWrapper);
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

    /**
     * The type is resolved from the file name alone, and "application/x-httpresponse" is treated
     * as PDF; for example a name that resolves to "text/plain" is rejected with
     * UnsupportedMimeTypeException.
     */
    private String getMimeType(String filename) throws UnsupportedMimeTypeException {
        String mimeType = MimeTypeResolver.resolve(filename);
        if (mimeType.equalsIgnoreCase("application/x-httpresponse")) {
            mimeType = "application/pdf";
        }
        // A copy is needed because the lambda below may only capture an effectively final
        // variable, and mimeType may be reassigned above.
        String finalMimeType = mimeType;
        if (Arrays.stream(ALLOWED_MIME_TYPES).noneMatch(type -> type.equalsIgnoreCase(finalMimeType))) {
            throw new UnsupportedMimeTypeException(String.format("Unsupported MIME type: %s (%s)", mimeType, filename));
        }
        return mimeType;
    }

    /**
     * Reads the whole file into memory, and try-with-resources closes the stream even if the read
     * fails.
     */
    private byte[] getDocumentBytes(long fileId) throws IOException {
        try (InputStream inputStream = fileService.getFileInputStream(fileId)) {
            return IOUtils.toByteArray(inputStream);
        }
    }

    /**
     * Builds a multipart form with one "file" part holding the file bytes under their resolved
     * MIME type, and sends it to an analyze URL for the given operator and the model from
     * getModelId.
     */
    private Request getAnalyzeRequest(ValdadorOcrConfigurationDto configurationDto, String analyzeOperator, WfFile wfFile, Map<String, String> queryParams) throws IOException, UnsupportedMimeTypeException, URISyntaxException {
        String apiKey = configurationDto.getApiKey();
        String modelId = getModelId(configurationDto);
        String baseEndpoint = StringUtils.stripEnd(configurationDto.getEndpoint(), "/");

        byte[] documentBytes = getDocumentBytes(wfFile.getId());
        String mimeType = getMimeType(wfFile.getFileName());

        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", wfFile.getFileName(), RequestBody.create(documentBytes, MediaType.parse(mimeType)))
                .build();

        URIBuilder uriBuilder = new URIBuilder(baseEndpoint);

        String path = "/documentintelligence/{analyzeOperator}/{modelId}:analyze"
                .replace("{analyzeOperator}", analyzeOperator)
                .replace("{modelId}", modelId);

        uriBuilder.setPath(uriBuilder.getPath() + path);

        // Parameters come from a HashMap, so their order in the query string is not fixed;
        // URIBuilder encodes each one.
        queryParams.forEach(uriBuilder::addParameter);

        return new Request.Builder()
                .url(uriBuilder.build().toString())
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .post(requestBody)
                .build();
    }

    private Request getResultRequest(ValdadorOcrConfigurationDto configurationDto, String resultOperator, String requestId) {
        String apiKey = configurationDto.getApiKey();
        String modelId = getModelId(configurationDto);
        String endpoint = StringUtils.stripEnd(configurationDto.getEndpoint(), "/");

        return new Request.Builder()
                .url(endpoint + "/documentintelligence/" + resultOperator + "/" + modelId + "/analyzeResults/" + requestId + "?api-version=" + API_VERSION)
                .addHeader(CONTENT_TYPE_HEADER_NAME, "application/json")
                .addHeader(KEY_HEADER_NAME, apiKey)
                .get()
                .build();
    }

    /**
     * Prefers the body text over the reason phrase, so a present but empty body gives an empty
     * message; reading the body consumes it, so this can be called only once per response.
     */
    private String getErrorMessage(Response response) throws IOException {
        String message = response.message();
        ResponseBody body = response.body();
        if (body != null) {
            message = body.string();
        }
        return message;
    }
}
