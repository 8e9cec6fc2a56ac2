/*
 * Contract for the remote extraction service: submit a workflow document to a chosen process, list
 * the available processes, fetch the extracted results of a collection and delete that collection.
 */
package com.valdador.plusocr.alphamoon.rest;

import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;
import com.valdador.plusocr.alphamoon.dto.AlphamoonProcessDto;
import com.valdador.pwfl.archive.WfDocument;

import java.util.List;
import java.util.Optional;

public interface AlphamoonService {

    /**
     * The returned string is the collection id that getOCRData and deleteDocument take; in the
     * implementation it is empty on any failure.
     */
    Optional<String> sendDocumentToProceed(WfDocument wfDocument, String alphamoonProcessId);

    List<AlphamoonProcessDto> getProcesses();

    Optional<AlphamoonOcrResultDto> getOCRData(String collectionId);

    void deleteDocument(String collectionId);

}
