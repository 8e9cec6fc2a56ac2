/*
 * Talks to the Alphamoon REST API over OkHttp: uploads a workflow document's file to a process,
 * lists processes, fetches and maps a collection's results, and deletes a collection. Each call
 * builds its URL on API_URL and sends a Basic authorization header from getEncodedApiKey, which
 * reads the API key from the configuration service on every call. A non-2xx reply becomes an
 * AlphamoonException built by buildExceptionMessage; each public method catches every exception,
 * logs it and returns empty or nothing. getOCRData passes the parsed JSON to mapResponse, which
 * flattens the first document into AlphamoonOcrResultDto.
 */
package com.valdador.plusocr.alphamoon.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.base.Strings;
import com.valdador.plusocr.alphamoon.dto.AlphamoonItemsTableDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonProcessDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonDocumentDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonExtractedDataFieldDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonExtractedTableDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonResultDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonRootResponseDto;
import com.valdador.plusocr.alphamoon.dto.response.AlphamoonTableRowDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationService;
import com.valdador.pwfl.archive.WfDocument;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.logging.log4j.util.Base64Util;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AlphamoonServiceImpl implements AlphamoonService {

    private static final Logger log = LoggerFactory.getLogger(AlphamoonServiceImpl.class);
    /**
     * Every request path is appended to this base, including the API version. The JVM system
     * property plusocr.alphamoon.apiUrl overrides it.
     */
    private static final String API_URL = System.getProperty("plusocr.alphamoon.apiUrl",
            "https://workspace.alphamoon.ai/api/v0.3");
    /**
     * The trailing space separates the scheme from the encoded key in the Authorization header.
     */
    private static final String BASIC = "Basic ";

    private final ObjectMapper objectMapper;
    private final OkHttpClient httpClient;
    private final OcrConfigurationService ocrConfigurationService;


    @Autowired
    public AlphamoonServiceImpl(OcrConfigurationService ocrConfigurationService) {
        this.ocrConfigurationService = ocrConfigurationService;
        this.objectMapper = new ObjectMapper();
        // Needed so Instant fields such as createdAt in the response DTOs can be deserialized.
        this.objectMapper.registerModule(new JavaTimeModule());
        // Lets the response carry properties the DTOs lack without failing; convertValue in
        // mapResponse also relies on this, so field names with no matching property are ignored.
        this.objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // One client is shared by all calls; each phase of a request is given 30 seconds before it
        // fails with an IOException, which ends in the catch-all handler.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public Optional<String> sendDocumentToProceed(WfDocument wfDocument, String alphamoonProcessId) {
        try {
            // Uploads the file at the workflow document's stored path; a missing file surfaces as
            // an exception and an empty result.
            File file = new File(wfDocument.getFile().getFullPath());
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(file, MediaType.parse("application/octet-stream")))
                    .build();
            Request request = new Request.Builder()
                    .url(API_URL + "/processes/" + alphamoonProcessId + "/files/binary")
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody).build();

            // Try-with-resources closes the response and releases its connection even when the
            // status check throws.
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Thrown inside the try, so it is logged by the catch below and turned into an
                    // empty Optional.
                    throw new AlphamoonException(buildExceptionMessage(response));
                }

                // The body can be read only once, so it is first read into a string and then
                // parsed.
                String jsonString = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(jsonString);
                // JSONObject.getString throws when collectionId is absent, so a reply without it
                // also ends as an empty Optional.
                return Optional.ofNullable(jsonObject.getString("collectionId"));
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    @Override
    public List<AlphamoonProcessDto> getProcesses() {
        try {
            Request request = new Request.Builder()
                    .url(API_URL + "/processes")
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }

                String jsonString = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(jsonString);
                // Only the "processes" array is taken from the reply; it is written back to a
                // string so Jackson can bind it to the DTO list.
                return objectMapper.readValue(jsonObject.getJSONArray("processes").toString(),
                        new TypeReference<List<AlphamoonProcessDto>>() {
                        });
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // An empty list is returned both on failure and when there are no processes, so
            // callers cannot tell the two apart.
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<AlphamoonOcrResultDto> getOCRData(String collectionId) {
        try {
            Request request = new Request.Builder()
                    .url(API_URL + "/results/" + collectionId)
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }

                String jsonResponse = Objects.requireNonNull(response.body()).string();
                // The raw body is kept so it can be stored on the result as well as mapped.
                AlphamoonRootResponseDto root = objectMapper.readValue(jsonResponse, AlphamoonRootResponseDto.class);
                AlphamoonOcrResultDto ocrResult = mapResponse(root);
                // Attaches the unmapped JSON, so data that mapResponse drops still reaches the
                // caller.
                ocrResult.setJson(jsonResponse);

                return Optional.of(ocrResult);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * Expects at least one result with one document, non-null extractedData, extractedTables and
     * status. Otherwise it throws, and getOCRData returns empty. A field without candidates is left
     * out.
     */
    private AlphamoonOcrResultDto mapResponse(AlphamoonRootResponseDto root) {
        // Both get(0) calls throw when a list is empty; only the first document of the first
        // result is mapped and any others are ignored.
        AlphamoonDocumentDto alphamoonDocumentDto = root.getResults().get(0).getDocuments().get(0);
        Map<String, List<AlphamoonExtractedDataFieldDto>> extractedData = alphamoonDocumentDto.getExtractedData();
        // A missing key gives null, which is handled below; a null extractedTables map itself
        // would throw here.
        List<AlphamoonExtractedTableDto> invoiceTable = alphamoonDocumentDto.getExtractedTables().get("invoice_items_table");
        List<List<AlphamoonTableRowDto>> extractedTabularData = null;
        if (invoiceTable != null && !invoiceTable.isEmpty()) {
            extractedTabularData = invoiceTable.get(0).getRows();
        }
        // Each field becomes one entry holding the first candidate's value; for example
        // total=[{value "12.50"},{value "12.00"}] and note=[] give {total="12.50"}, with note
        // dropped. Null values become "" because Collectors.toMap throws on null values.
        Map<String, String> fieldsAndValuesMap = extractedData.entrySet().stream()
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        entry -> Strings.nullToEmpty(entry.getValue().get(0).getValue())
                ));

        // Copies each key onto the result property of the same name; keys with no such property
        // are ignored.
        AlphamoonOcrResultDto ocrResultDto = objectMapper.convertValue(fieldsAndValuesMap, AlphamoonOcrResultDto.class);
        // Throws when the document has no status, making getOCRData return empty.
        ocrResultDto.setStatus(alphamoonDocumentDto.getStatus().getStatus());

        List<AlphamoonItemsTableDto> rows = new ArrayList<>();

        if (extractedTabularData != null) {
            for (List<AlphamoonTableRowDto> responseRow : extractedTabularData) {
                // Of two cells under the same header label, the first is kept.
                Map<String, String> rowValues = responseRow.stream()
                        .filter(cell -> cell.getHeaderLabel() != null && cell.getText() != null)
                        .collect(Collectors.toMap(AlphamoonTableRowDto::getHeaderLabel, AlphamoonTableRowDto::getText, (first, second) -> first));

                AlphamoonItemsTableDto singleRow = objectMapper.convertValue(rowValues, AlphamoonItemsTableDto.class);
                try {
                    // The whole row is also kept as a JSON string, so columns with no matching
                    // property survive.
                    singleRow.setAdditionalProperties(objectMapper.writeValueAsString(rowValues));
                } catch (JsonProcessingException e) {
                    // If serializing fails the row is still added, only without its additional
                    // properties.
                    log.error(e.getMessage());
                }
                rows.add(singleRow);
            }
        }

        try {
            // Keeps every extracted field as JSON, including those the result DTO has no property
            // for.
            ocrResultDto.setAdditionalProperties(objectMapper.writeValueAsString(fieldsAndValuesMap));
        } catch (JsonProcessingException e) {
            log.error(e.getMessage());
        }
        ocrResultDto.setRows(rows);
        return ocrResultDto;
    }


    @Override
    public void deleteDocument(String collectionId) {
        // Failures are only logged; the caller gets no signal that the collection still exists.
        try {
            Request request = new Request.Builder()
                    .url(API_URL + "/collections/" + collectionId)
                    .delete()
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Builds the message from the status code and, if readable, the response body; this consumes
     * the body, so it is called only once the response is known to be unsuccessful.
     */
    private String buildExceptionMessage(Response response) {
        String message = "Request to Alphamoon.ai was not successful. Error code: " + response.code();
        try {
            message += ", details: " + Objects.requireNonNull(response.body()).string();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return message;
    }

    /**
     * Reads the configuration on every request, so a changed key is used by the next call; a null
     * key throws before any request is sent.
     */
    private String getEncodedApiKey() throws AlphamoonException, IOException {
        OcrConfigurationDto ocrConfigurationDto = ocrConfigurationService.readConfigurationFile();
        String apiKey = ocrConfigurationDto.getAlphamoon().getApiKey();
        // Only null is rejected; an empty key passes and is sent encoded.
        if (apiKey == null) {
            String message = "Alphamoon system properties are not filled!";
            log.error(message);
            throw new AlphamoonException(message);
        }
        // The key is Base64-encoded on its own and appended after "Basic " by each caller.
        return Base64Util.encode(apiKey);
    }

}
