/*
 * Reworks a configuration file just before it is saved. The incoming JSON stream is read as UTF-8
 * and bound to OcrConfigurationDto. It then goes through
 * OcrConfigurationCrypt.encryptSensitiveFields, so API keys and passwords are stored with the
 * encrypted prefix, and is written back out as a new JSON stream.
 */
package com.valdador.plusocr.pluginconfigurationmanager.providers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.beforesave.BeforeSaveConfigModifierProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.services.OcrConfigurationCrypt;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class BeforeSaveConfigModifierProviderImpl implements BeforeSaveConfigModifierProvider {
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public InputStream modifyConfig(InputStream config, String readableFileId, FileType fileType) {
        // The try-with-resources closes the caller's stream once it has been fully read; the
        // stream returned is a new one over the re-serialized text.
        try (InputStream ignored = config) {
            String configurationString = IOUtils.toString(config, StandardCharsets.UTF_8);
            OcrConfigurationDto ocrConfigurationDto = objectMapper.readValue(configurationString,
                    OcrConfigurationDto.class);
            OcrConfigurationCrypt.encryptSensitiveFields(ocrConfigurationDto);
            return IOUtils.toInputStream(objectMapper.writeValueAsString(ocrConfigurationDto), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            // Read, parse and write failures leave this method as unchecked exceptions.
            throw new RuntimeException(ex);
        }
    }
}
