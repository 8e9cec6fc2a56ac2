/*
 * Builds the plugin's first JSON configuration file when it has no readable configuration files
 * yet. A bundled template is parsed into OcrConfigurationDto, four SkanujTo settings are overlaid
 * from PlusOCR-category system parameters, and the Alphamoon API key becomes a system-parameter
 * reference. The result is returned as the single init entry. The four source parameters are then
 * deleted, and an IOException is logged and yields an empty list.
 */
package com.valdador.plusocr.pluginconfigurationmanager.providers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdador.plugin.framework.Plugin;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationDto;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.initconfiguration.InitConfigurationProvider;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.model.FileType;
import com.valdador.plugin.pluginconfigurationmanager.configuration.definition.file.service.ConfigurationFileService;
import com.valdador.plusocr.pluginconfigurationmanager.dto.OcrConfigurationDto;
import com.valdador.pwfl.administration.configuration.ParameterType;
import com.valdador.pwfl.administration.configuration.SystemParameter;
import com.valdador.pwfl.administration.configuration.SystemParameterService;
import com.valdador.pwfl.administration.configuration.SystemProperties;
import com.valdador.pwfl.administration.configuration.exception.SystemParameterNotExists;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InitConfigurationFileProvider implements InitConfigurationProvider {

    private final static Logger log = LoggerFactory.getLogger(InitConfigurationFileProvider.class);
    private static final String INIT_CONFIGURATION_FILE_NAME = "config";
    private static final String INIT_CONFIGURATION_FILE_CONTENT_PATH = "/pluginconfigurationmanager/config/init_configuration_file.json";


    /**
     * These fields are injected by Spring, so the class must be created as a Spring bean before
     * getInitConfigurations is called.
     */
    @Autowired
    private ConfigurationFileService configurationFileService;

    @Autowired
    private Plugin plugin;

    @Autowired
    private SystemParameterService systemParameterService;

    @Override
    public List<InitConfigurationDto> getInitConfigurations() {
        List<InitConfigurationDto> initConfigurationDtos = new ArrayList<>();
        // Runs only when the plugin key has no readable configuration files; otherwise an empty
        // list comes back, so this provider does not overwrite existing settings.
        if (areNoConfigsDefined()) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                OcrConfigurationDto ocrConfigurationDto;
                try (InputStream initConfigStream = this.getClass().getResourceAsStream(INIT_CONFIGURATION_FILE_CONTENT_PATH)) {
                    ocrConfigurationDto = objectMapper.readValue(initConfigStream, OcrConfigurationDto.class);
                }
                String skanujToCategory = "PlusOCR";
                // Each call overwrites one template field through its setter lambda, but only when
                // a usable system parameter exists; otherwise the template value is kept.
                copySystemParameter("ApiUrl", skanujToCategory, ocrConfigurationDto,
                        (ocrConfigDto, str) -> ocrConfigDto.getSkanujTo().setApiUrl(str));
                copySystemParameter("Login", skanujToCategory, ocrConfigurationDto,
                        (ocrConfigDto, str) -> ocrConfigDto.getSkanujTo().setLogin(str));
                copySystemParameter("Password", skanujToCategory, ocrConfigurationDto,
                        (ocrConfigDto, str) -> ocrConfigDto.getSkanujTo().setPassword(str));
                copySystemParameter("CompanyId", skanujToCategory, ocrConfigurationDto,
                        (ocrConfigDto, str) -> ocrConfigDto.getSkanujTo().setCompanyId(str));
                // The Alphamoon key is not copied; whatever the template held is replaced by a
                // literal SYSTEM_PARAMETER reference string.
                ocrConfigurationDto.getAlphamoon().setApiKey("SYSTEM_PARAMETER:PlusOCR.Alphamoon.ApiKey");
                // Serializing the DTO back to bytes makes the handed-over content carry the
                // overlaid values instead of the raw template.
                byte[] modifiedConfigBytes = objectMapper.writeValueAsBytes(ocrConfigurationDto);
                InputStream modifiedInputStream = new ByteArrayInputStream(modifiedConfigBytes);
                InitConfigurationDto initConfigurationDto = new InitConfigurationDto(INIT_CONFIGURATION_FILE_NAME, FileType.JSON, modifiedInputStream);
                initConfigurationDtos.add(initConfigurationDto);

                // Deletion comes after the values are copied and the entry is added, so the values
                // are read before removal; if any earlier step throws IOException, the parameters
                // stay in place.
                deleteSystemParameters(skanujToCategory,
                        Arrays.asList("ApiUrl", "Login", "Password", "CompanyId"));
            } catch (IOException e) {
                // The failure is only logged, so the caller gets an empty list and no init file.
                log.error(e.getMessage(), e);
            }
        }
        return initConfigurationDtos;
    }

    private boolean areNoConfigsDefined() {
        return configurationFileService.getAllReadableFilesIds(plugin.getKey()).length == 0;
    }

    private void copySystemParameter(String parameter, String category,
                                     OcrConfigurationDto ocrConfigurationDto, BiConsumer<OcrConfigurationDto, String> setter) {
        SystemParameter systemParameter = systemParameterService.getParameter(parameter);
        // The parameter must exist, belong to the category and be non-blank; for example, a Login
        // holding only spaces is skipped and the template login stays.
        if (systemParameter != null && systemParameter.getCategory().getKey().equals(category)
                && StringUtils.isNotBlank(systemParameter.getValueString())) {
            // PASSWORD-type parameters take their value from SystemProperties.getPassword instead
            // of the stored value string.
            if (systemParameter.getParameterType().equals(ParameterType.PASSWORD)) {
                setter.accept(ocrConfigurationDto, SystemProperties.getPassword(parameter));
            } else {
                setter.accept(ocrConfigurationDto, systemParameter.getValueString());
            }
        }
    }

    private void deleteSystemParameters(String category, List<String> parameterIds) {
        for (String parameter : parameterIds) {
            SystemParameter systemParameter = systemParameterService.getParameter(parameter);
            // No blank check applies here, so a blank parameter in the category is deleted even
            // though it was never copied.
            if (systemParameter != null && systemParameter.getCategory().getKey().equals(category)) {
                try {
                    systemParameterService.delete(systemParameter.getKey());
                } catch (SystemParameterNotExists e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
    }
}
