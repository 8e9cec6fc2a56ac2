/*
 * Lists the two modes for processing OCR: Azure DI and KSeF OpenAI.
 */
package com.valdador.plusocr.suncodeocr.enums;

public enum OcrProcessingMode {
    AZURE_DI,
    KSEF_OPEN_AI;
}
