package com.valdador.plusocr.azureai.service;

import com.azure.ai.documentintelligence.models.AnalyzeResultOperation;
import com.valdador.pwfl.archive.WfDocument;

import java.util.Optional;

/**
 * analyzeDocument submits a file and returns a request id. getAnalyzeResult fetches the analysis
 * for that id.
 */
public interface AzureAiService {

    Optional<AnalyzeResultOperation> getAnalyzeResult(String requestId);

    Optional<String> analyzeDocument(WfDocument wfDocument);

}
