/*
 * Loads the OCR configuration file as an OcrConfigurationDto; read failures surface as
 * IOException.
 */
package com.valdador.plusocr.pluginconfigurationmanager.services;

import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;

import java.io.IOException;

public interface OcrConfigurationService {
    OcrConfigurationDto readConfigurationFile() throws IOException;
}
