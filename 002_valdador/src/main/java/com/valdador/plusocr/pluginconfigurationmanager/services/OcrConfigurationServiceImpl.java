/*
 * Loads the plugin's OCR configuration files from the configuration file service and turns them
 * into DTOs that are ready to use. Each file is read as UTF-8 JSON and its encrypted fields are
 * decrypted. Selected connection fields that hold a "SYSTEM_PARAMETER:" reference are then
 * replaced with the value of that system parameter. The no-argument read picks a default file, and
 * the list method reads several files by id. Both go through the same single-file read, so they
 * all return decrypted, resolved values.
 */
package com.valdador.plusocr.pluginconfigurationmanager.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.framework.service.Provides;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plusocr.pluginconfigurationmanager.dto.AlphamoonConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.SkanujToConfigurationDto;
import com.valdador.plusocr.pluginconfigurationmanager.dto.ValdadorOcrConfigurationDto;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.SystemProperties;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Provides(OcrConfigurationService.class)
public class OcrConfigurationServiceImpl implements OcrConfigurationService {

    /**
     * File id that the no-argument readConfigurationFile looks for first.
     */
    public static final String DEFAULT_PCM_CONFIGURATION_FILE_ID = "config";
    private static final String SYSTEM_PARAMETER_TAG = "SYSTEM_PARAMETER:";
    private final ObjectMapper mapper = new ObjectMapper();

    private final Plugin plugin;
    private final ConfigurationFileService configurationFileService;
    private final SystemParameterService systemParameterService;

    @Autowired
    public OcrConfigurationServiceImpl(Plugin plugin, ConfigurationFileService configurationFileService, SystemParameterService systemParameterService) {
        this.plugin = plugin;
        this.configurationFileService = configurationFileService;
        this.systemParameterService = systemParameterService;
    }

    @Override
    public List<String> getConfigurationList() {
        // The ids are those of the files registered under this plugin's key.
        return Arrays.asList(configurationFileService.getAllReadableFilesIds(plugin.getKey()));
    }

    @Override
    public List<ValdadorOcrConfigurationDto> getValdadorOcrConfigurations(List<String> configurationIds) {
        List<ValdadorOcrConfigurationDto> configurations = new ArrayList<>();
        // Adds one entry per id, in the given order. An entry is null when that file has no
        // valdadorOcr section, and a read failure for any id propagates and ends the loop.
        for (String configId : configurationIds) {
            configurations.add(readConfigurationFile(configId).getValdadorOcr());
        }
        return configurations;
    }

    @Override
    public OcrConfigurationDto readConfigurationFile() {
        // Looks first for a file whose id is exactly "config". If there is none it falls back to
        // the first id in the list, and it throws a bare RuntimeException when the plugin has no
        // configuration files at all.
        Optional<OcrConfigurationDto> defaultOcrConfigurationDto = getConfigurationList().stream()
                .filter(name -> name.equals(DEFAULT_PCM_CONFIGURATION_FILE_ID)).map(this::readConfigurationFile).findAny();

        return defaultOcrConfigurationDto.orElseGet(() -> getConfigurationList().stream()
                .findFirst().map(this::readConfigurationFile).orElseThrow(RuntimeException::new));
    }

    @Override
    @SneakyThrows
    public OcrConfigurationDto readConfigurationFile(String configurationId) {
        try (final InputStream is = configurationFileService.readFile(plugin.getKey(), configurationId)) {
            final String configuration = IOUtils.toString(is, StandardCharsets.UTF_8);

            OcrConfigurationDto ocrConfigurationDto = mapper.readValue(configuration, OcrConfigurationDto.class);
            // Decryption must run before resolution. The before-save hook encrypts API keys and
            // passwords whatever they contain, so a stored "SYSTEM_PARAMETER:..." reference in
            // those fields only shows its tag once it has been decrypted.
            OcrConfigurationCrypt.decryptEncryptedFields(ocrConfigurationDto);

            SkanujToConfigurationDto skanujToConfig = ocrConfigurationDto.getSkanujTo();
            if (skanujToConfig != null) {
                skanujToConfig.setApiUrl(parseValueFromPcm(skanujToConfig.getApiUrl()));
                skanujToConfig.setLogin(parseValueFromPcm(skanujToConfig.getLogin()));
                skanujToConfig.setPassword(parseValueFromPcm(skanujToConfig.getPassword()));
                skanujToConfig.setCompanyId(parseValueFromPcm(skanujToConfig.getCompanyId()));
                skanujToConfig.setApiKey(parseValueFromPcm(skanujToConfig.getApiKey()));
            }

            AlphamoonConfigurationDto alphamoonConfig = ocrConfigurationDto.getAlphamoon();
            if (alphamoonConfig != null) {
                alphamoonConfig.setApiKey(parseValueFromPcm(alphamoonConfig.getApiKey()));
            }

            ValdadorOcrConfigurationDto valdadorOcrConfiguration = ocrConfigurationDto.getValdadorOcr();
            if (valdadorOcrConfiguration != null) {
                valdadorOcrConfiguration.setApiKey(parseValueFromPcm(valdadorOcrConfiguration.getApiKey()));
                valdadorOcrConfiguration.setEndpoint(parseValueFromPcm(valdadorOcrConfiguration.getEndpoint()));
            }

            return ocrConfigurationDto;
        }
    }

    /**
     * Resolves a value of the form "SYSTEM_PARAMETER:key"; for "SYSTEM_PARAMETER:ocr.url" the key
     * is "ocr.url". A parameter registered with type PASSWORD is read through
     * SystemProperties.getPassword, while any other type or an unregistered key is read through
     * getString. Values without the tag, including null, come back as given.
     */
    public String parseValueFromPcm(String parameterValue) {
        if (parameterValue != null && parameterValue.startsWith(SYSTEM_PARAMETER_TAG)) {
            String systemParameterKey = parameterValue.substring(SYSTEM_PARAMETER_TAG.length());
            SystemParameter systemParameter = systemParameterService.getParameter(systemParameterKey);
            if (systemParameter != null && systemParameter.getParameterType().equals(ParameterType.PASSWORD)) {
                return SystemProperties.getPassword(systemParameterKey);
            }
            return SystemProperties.getString(systemParameterKey);
        }
        return parameterValue;
    }

}
