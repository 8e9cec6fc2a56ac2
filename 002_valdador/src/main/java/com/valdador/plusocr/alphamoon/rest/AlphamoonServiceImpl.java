/*
 * Spring service that calls the remote OCR API through one OkHttp client with 30-second timeouts
 * and one Jackson mapper, both built in the constructor and shared by every call. Each public
 * method builds a request with a Basic Authorization header from getEncodedApiKey, executes it and
 * turns a non-2xx status into AlphamoonException via buildExceptionMessage. All public methods
 * catch every exception, log it and return an empty Optional, an empty list or false instead of
 * throwing. The usual order is sendDocumentToProceed to get a collection id, then getOCRData and
 * deleteDocument with that id.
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

    private final static Logger log = LoggerFactory.getLogger(AlphamoonServiceImpl.class);

    /**
     * Base URL of the remote API; each request appends its resource path to it.
     */
    private static final String API_URL = "https://workspace.alphamoon.ai/api/v0.3";
    /**
     * Prefix of the Authorization header value; getEncodedApiKey supplies the Base64 text that
     * follows it.
     */
    private static final String BASIC = "Basic ";

    private final ObjectMapper objectMapper;
    private final OkHttpClient httpClient;
    private final OcrConfigurationService ocrConfigurationService;

    /**
     * Spring injects the configuration service; the mapper and HTTP client are created once here
     * and reused by every request.
     */
    @Autowired
    public AlphamoonServiceImpl(OcrConfigurationService ocrConfigurationService){
        this.ocrConfigurationService = ocrConfigurationService;
        this.objectMapper = new ObjectMapper();
        // Registers java.time support so Instant values in replies can be bound.
        objectMapper.registerModule(new JavaTimeModule());
        // Lets the DTOs model only part of the JSON: properties with no matching Java field are
        // skipped, both in readValue and in the convertValue calls of mapResponse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // A connect, read or write that takes longer than 30 seconds throws an IOException, which
        // the calling method catches and turns into its empty result.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Uploads the document's file as multipart form field file to the given process and returns
     * the collectionId from the JSON reply; an unreadable file, missing key, non-2xx status or
     * absent collectionId all give an empty Optional.
     */
    @Override
    public Optional<String> sendDocumentToProceed(final WfDocument wfDocument, final String alphamoonProcessId) {
        try {
            // The path comes from the workflow document's stored file; the request body reads this
            // file, so it must exist when the call executes.
            File file = new File(wfDocument.getFile().getFullPath());
            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                                     RequestBody.create(file, MediaType.parse("application/octet-stream")))
                    .build();
            var request = new Request.Builder()
                    .url(API_URL + "/processes/" + alphamoonProcessId + "/files/binary")
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .addHeader("Content-Type", "application/json")
                    .post(requestBody)
                    .build();
            // try-with-resources closes the response and releases its connection on every path,
            // including when the exception for a non-2xx status is thrown.
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // Thrown inside the outer try, so it is logged there and the method returns
                    // empty rather than propagating.
                    throw new AlphamoonException(buildExceptionMessage(response));
                }
                // string() consumes the whole body; it cannot be read a second time from this
                // response.
                String jsonString = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(jsonString);
                // getString throws when collectionId is absent or not a string, and the outer
                // catch then returns an empty Optional.
                return Optional.ofNullable(jsonObject.getString("collectionId"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * Fetches the process list and binds the JSON array under processes; any failure yields an
     * empty list, so callers cannot tell an error apart from an account with no processes.
     */
    @Override
    public List<AlphamoonProcessDto> getProcesses() {
        try {
            var request = new Request.Builder()
                    .url(API_URL + "/processes")
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }
                String jsonString = Objects.requireNonNull(response.body()).string();
                JSONObject jsonObject = new JSONObject(jsonString);
                // The array is written back to text so Jackson can bind it, with the TypeReference
                // keeping the generic element type; a missing processes key throws and gives an
                // empty list.
                return objectMapper.readValue(jsonObject.getJSONArray("processes").toString(),
                                              new TypeReference<List<AlphamoonProcessDto>>() {});
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * Fetches the result for a collection id, binds it to the root DTO, flattens it with
     * mapResponse and attaches the reply text; any HTTP, parsing or mapping failure gives an empty
     * Optional.
     */
    @Override
    public Optional<AlphamoonOcrResultDto> getOCRData(String alphamoonCollectionId) {
        try {
            final var request = new Request.Builder()
                    .url(API_URL + "/results/" + alphamoonCollectionId)
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }
                String jsonResponse = Objects.requireNonNull(response.body()).string();
                AlphamoonRootResponseDto root = objectMapper.readValue(jsonResponse, AlphamoonRootResponseDto.class);
                AlphamoonOcrResultDto ocrResult = mapResponse(root);
                // The unmodified JSON is kept next to the mapped fields, so data mapResponse
                // leaves out is still available to callers.
                ocrResult.setJson(jsonResponse);
                return Optional.of(ocrResult);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return Optional.empty();
        }
    }

    /**
     * Flattens the first document of the first result into one DTO: each extracted field becomes a
     * name-to-text entry, each row of the invoice items table becomes an item DTO, and both the
     * field map and each row map are also stored as JSON text. An empty results or documents list
     * makes get(0) throw, which getOCRData catches.
     */
    private AlphamoonOcrResultDto mapResponse(AlphamoonRootResponseDto root) {
        AlphamoonDocumentDto alphamoonDocumentDto = root.getResults().get(0).getDocuments().get(0);
        Map<String, List<AlphamoonExtractedDataFieldDto>> extractedData = alphamoonDocumentDto.getExtractedData();
        // Only the table under this key is used, and below only its first entry.
        List<AlphamoonExtractedTableDto> invoiceTable = alphamoonDocumentDto.getExtractedTables().get("invoice_items_table");
        List<List<AlphamoonTableRowDto>> extractedTabularData = null;
        if (invoiceTable != null && !invoiceTable.isEmpty()) {
            extractedTabularData = invoiceTable.get(0).getRows();
        }

        // Only the first extracted value of each field is used
        Map<String, String> fieldsAndValuesMap = extractedData.entrySet().stream()
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .collect(Collectors.toMap(Map.Entry::getKey,
                                          entry -> Strings.nullToEmpty(entry.getValue().get(0).getValue())));
        // convertValue binds map entries to DTO properties by name; a field name with no matching
        // property is skipped here but still kept in the JSON stored below.
        AlphamoonOcrResultDto ocrResultDto = objectMapper.convertValue(fieldsAndValuesMap, AlphamoonOcrResultDto.class);
        // The document status must be present; its text becomes the status of the whole OCR
        // result.
        ocrResultDto.setStatus(alphamoonDocumentDto.getStatus().getStatus());

        // Stays empty when there is no invoice table, so setRows receives an empty list rather
        // than null.
        List<AlphamoonItemsTableDto> rows = new ArrayList<>();

        if (extractedTabularData != null) {
            for (List<AlphamoonTableRowDto> responseRow : extractedTabularData) {
                // Builds a label-to-text map for one row, e.g. cells (description, Paper) and
                // (qty, 2) give {description=Paper, qty=2}; two cells with the same label make
                // toMap throw IllegalStateException, which aborts the whole mapping.
                Map<String, String> rowValues = responseRow.stream()
                        .filter(cell -> cell.getHeaderLabel() != null && cell.getText() != null)
                        .collect(Collectors.toMap(AlphamoonTableRowDto::getHeaderLabel, AlphamoonTableRowDto::getText));
                // Binds the row map to the item DTO by property name, the same way as the field
                // map.
                var singleRow = objectMapper.convertValue(rowValues, AlphamoonItemsTableDto.class);
                try {
                    // The full row map is also stored as JSON, so labels without a matching
                    // property are kept; on a serialization error the row is still added without
                    // it.
                    singleRow.setAdditionalProperties(objectMapper.writeValueAsString(rowValues));
                } catch (JsonProcessingException e) {
                    log.error(e.getMessage());
                }
                rows.add(singleRow);
            }
        }

        try {
            // Stores the flattened field map as JSON, including names the DTO has no property for;
            // a failure is only logged and leaves this property unset.
            ocrResultDto.setAdditionalProperties(objectMapper.writeValueAsString(fieldsAndValuesMap));
        } catch (JsonProcessingException e) {
            log.error(e.getMessage());
        }
        ocrResultDto.setRows(rows);

        return ocrResultDto;
    }

    /**
     * Deletes the collection that sendDocumentToProceed created; returns true only for a 2xx reply
     * and false for any error, including a missing API key.
     */
    @Override
    public boolean deleteDocument(String alphamoonCollectionId) {
        try {
            final var request = new Request.Builder()
                    .url(API_URL + "/collections/" + alphamoonCollectionId)
                    .delete()
                    .addHeader("Authorization", BASIC + getEncodedApiKey())
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new AlphamoonException(buildExceptionMessage(response));
                }
                return true;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Builds the error text from the status code and, when the body can be read, its content, e.g.
     * a 404 reply gives Error code: 404, details: followed by the body; an IOException while
     * reading is logged and the message keeps only the code.
     */
    private String buildExceptionMessage(Response response) {
        String message =
                "Request to Alphamoon.ai was not successful. Error code: " + response.code();
        try {
            message += ", details: " + Objects.requireNonNull(response.body()).string();
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        return message;
    }

    /**
     * Reads the configuration file on every call, so a changed key is picked up by the next
     * request. A null key throws AlphamoonException and a failed read throws IOException, and the
     * caller's catch handles both. The whole key is Base64-encoded for the Basic header.
     */
    private String getEncodedApiKey() throws AlphamoonException, IOException {
        OcrConfigurationDto ocrConfigurationDto = ocrConfigurationService.readConfigurationFile();
        String apiKey = ocrConfigurationDto.getAlphamoon().getApiKey();
        if (apiKey == null) {
            String message = "Alphamoon system properties are not filled!";
            log.error(message);
            throw new AlphamoonException(message);
        }
        return Base64Util.encode(apiKey);
    }
}
