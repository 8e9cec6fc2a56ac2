/*
 * Lists three OCR provider constants, with no fields or behavior.
 */
package com.valdador.plusocr.utils;

public enum OcrProvider {

    SKANUJ_TO,
    ALPHAMOON_AI,
    VALDADOR_OCR
}
