/*
 * Declares the document services used by the OCR plugin. They send a WfFile for analysis or
 * classification, either directly or as a CompletableFuture, fetch results by operation id, read a
 * request id from response headers, and read extra invoice fields into StructuredJsonData.
 */
package com.valdador.plusocr.suncodeocr.service;

import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.plusocr.suncodeocr.dto.OpenAIOcrKeyDto;
import com.valdador.plusocr.suncodeocr.dto.StructuredJsonData;
import com.valdador.plusocr.suncodeocr.exception.ApiResponseFailedException;
import com.valdador.plusocr.suncodeocr.exception.UnsupportedMimeTypeException;
import com.valdador.pwfl.archive.WfFile;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface ValdadorOcrService {

    CompletableFuture<AnalyzeResultOperation> asyncGetClassifyDocumentResult(String operationId);

    AnalyzeResultOperation getAnalyzeDocumentResult(String operationId) throws IOException, ApiResponseFailedException;

    CompletableFuture<Map<String, List<String>>> asyncClassifyDocument(WfFile file);

    Map<String, List<String>> analyzeDocument(WfFile file) throws UnsupportedMimeTypeException, IOException, ApiResponseFailedException;

    AnalyzeResultOperation getClassifyDocumentResult(String operationId) throws IOException, ApiResponseFailedException;

    CompletableFuture<AnalyzeResultOperation> asyncGetAnalyzeDocumentResult(String operationId) throws IOException, ApiResponseFailedException;

    Map<String, List<String>> classifyDocument(WfFile file) throws UnsupportedMimeTypeException, IOException, ApiResponseFailedException;

    CompletableFuture<Map<String, List<String>>> asyncAnalyzeDocument(WfFile file) throws UnsupportedMimeTypeException, IOException;

    void setConfiguration(ValdadorOcrConfigurationDto configuration);

    Optional<String> extractOcrRequestId(Map<String, List<String>> headers);

    /**
     * OpenAIDataProcessingService passes in the chosen configuration, the document text, INVOICE_
     * header values with the prefix removed, and a field list with one entry per id. The raw JSON
     * of the result is cached on the data record.
     */
    StructuredJsonData readExtraInvoiceFields(ValdadorOcrConfigurationDto configuration, String invoiceContent, Map<String, Object> invoiceHeaderData,
                                              List<OpenAIOcrKeyDto> openAiFields);

    /**
     * Rebuilds StructuredJsonData from a cached JSON string. A JsonProcessingException makes the
     * caller treat the cache as empty.
     */
    StructuredJsonData convertJSONToStructuredJsonData(String json) throws JsonProcessingException;

}
