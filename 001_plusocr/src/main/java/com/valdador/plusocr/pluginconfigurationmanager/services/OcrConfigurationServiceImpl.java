/*
 * Loads the plugin's OCR configuration files through the configuration file service, keyed by the
 * plugin's key, and turns each one into an OcrConfigurationDto. Reading a file parses its UTF-8
 * JSON with Jackson. It then uses parseValueFromPcm to replace credentials and endpoints written
 * as system parameter references with the current parameter values. The no-argument read picks the
 * file with the default id, or else the first listed file, and the list-based method reads each
 * requested id in turn. Nothing is cached, so every call reads the file again.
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
     * The no-argument readConfigurationFile prefers the file with this id, and uses the first
     * listed file when no readable file has it.
     */
    public static final String DEFAULT_PCM_CONFIGURATION_FILE_ID = "config";

    /**
     * This prefix marks a configuration value as a system parameter reference, and the rest of the
     * string is the parameter key.
     */
    private static final String SYSTEM_PARAMETER_TAG = "SYSTEM_PARAMETER:";

    private final ObjectMapper mapper = new ObjectMapper();

    private final Plugin plugin;
    private final ConfigurationFileService configurationFileService;
    private final SystemParameterService systemParameterService;

    @Autowired
    public OcrConfigurationServiceImpl(Plugin plugin,
                                       ConfigurationFileService configurationFileService,
                                       SystemParameterService systemParameterService) {
        this.plugin = plugin;
        this.configurationFileService = configurationFileService;
        this.systemParameterService = systemParameterService;
    }

    @Override
    public List<String> getConfigurationList() {
        // Arrays.asList gives a fixed-size list backed by the returned array, so callers cannot
        // add or remove ids.
        return Arrays.asList(configurationFileService.getAllReadableFilesIds(plugin.getKey()));
    }

    @Override
    public List<ValdadorOcrConfigurationDto> getValdadorOcrConfigurations(List<String> configurationIds) {
        List<ValdadorOcrConfigurationDto> configurations = new ArrayList<>();

        // One entry per id, in the given order; duplicate ids are read again. An entry is null
        // when that file has no valdadorOcr section, and one failing read aborts the whole list.
        for (String configId: configurationIds) {
            configurations.add(readConfigurationFile(configId).getValdadorOcr());
        }
        return configurations;
    }

    @Override
    public OcrConfigurationDto readConfigurationFile() {
        // Streams are lazy, so only a file whose id matches is actually read here, and findAny
        // yields it or an empty Optional.
        Optional<OcrConfigurationDto> defaultOcrConfigurationDto = getConfigurationList().stream()
                .filter(name -> name.equals(DEFAULT_PCM_CONFIGURATION_FILE_ID)).map(this::readConfigurationFile)
                .findAny();

        // The fallback fetches the id list again and reads its first entry; with no readable files
        // at all it throws a bare RuntimeException.
        return defaultOcrConfigurationDto.orElseGet(() -> getConfigurationList().stream().findFirst().map(this::readConfigurationFile)
                .orElseThrow(RuntimeException::new));
    }

    @Override
    @SneakyThrows
    public OcrConfigurationDto readConfigurationFile(String configurationId) {
        // try-with-resources closes the stream even when parsing fails, and @SneakyThrows lets an
        // IOException from reading or parsing escape unchecked although the method declares none.
        try (InputStream stream = configurationFileService.readFile(plugin.getKey(), configurationId)){
            String configuration = IOUtils.toString(stream, StandardCharsets.UTF_8);
            OcrConfigurationDto ocrConfigurationDto = mapper.readValue(configuration, OcrConfigurationDto.class);

            // A section the file does not contain stays null.
            SkanujToConfigurationDto skanujToConfig = ocrConfigurationDto.getSkanujTo();
            // Only the fields listed in these blocks are resolved; any other field, such as the
            // valdadorOcr model ids, keeps its literal file value.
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
     * Resolves values prefixed with the system parameter tag to the value of that system parameter.
     */
    public String parseValueFromPcm(String parameterValue) {
        // For example, "SYSTEM_PARAMETER:ocr.key" gives the key "ocr.key". A PASSWORD-typed
        // parameter is read with getPassword, and any other type, or a parameter the service does
        // not find, is read with getString. Null or untagged values come back unchanged.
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
