package com.valdador.plusocr.pluginconfigurationmanager.services;

import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;

import java.io.IOException;
import java.util.List;

/**
 * Access to the plugin's OCR configuration files by configuration id. The no-argument read picks a
 * base file, and the list methods take or return ids.
 */
public interface OcrConfigurationService {
    /**
     * @return configuration from base config file
     */
    OcrConfigurationDto readConfigurationFile() throws IOException;

    /**
     * @return configuration file with given id
     */
    OcrConfigurationDto readConfigurationFile(String configurationId) throws IOException;

    /**
     * @return creates list with configuration ids from readable files
     */
    List<String> getConfigurationList();

    /**
     * Creates list of ValdadorOcrConfigurationDto from configurations
     * found using given configurationIds
     *
     * @param configurationIds ids of configurations to get ValdadorOcrConfigurationDto from
     * @return list of ValdadorOcrConfigurationDto
     */
    List<ValdadorOcrConfigurationDto> getValdadorOcrConfigurations(List<String> configurationIds);
}
