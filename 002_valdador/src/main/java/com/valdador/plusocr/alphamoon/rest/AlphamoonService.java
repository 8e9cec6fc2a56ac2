/*
 * Contract for the OCR integration: upload a workflow document to a process and receive a
 * collection id, list the available processes, fetch OCR results for a collection id and delete
 * that collection.
 */
package com.valdador.plusocr.alphamoon.rest;

import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonProcessDto;
import com.valdador.pwfl.archive.WfDocument;

import java.util.List;
import java.util.Optional;

public interface AlphamoonService {

    Optional<String> sendDocumentToProceed(WfDocument wfDocument, String alphamoonProcessId);

    List<AlphamoonProcessDto> getProcesses();

    Optional<AlphamoonOcrResultDto> getOCRData(String collectionId);

    boolean deleteDocument(String collectionId);
}
