/*
 * Holds the valdadorOcr section of a configuration file. The service resolves system parameter
 * references only in apiKey and endpoint, and the model ids stay as written. This class has no
 * ignore-unknown annotation, so by Jackson's default an unrecognised key in this section fails the
 * parse.
 */
package com.valdador.plusocr.pluginconfigurationmanager.dto;

public class ValdadorOcrConfigurationDto {
    private String apiKey;
    private String endpoint;
    private String modelId;
    private String customModelId;

    public String getApiKey() {
        return apiKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getModelId() {
        return modelId;
    }

    public String getCustomModelId() {
        return customModelId;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public void setModelId(final String modelId) {
        this.modelId = modelId;
    }

    public void setCustomModelId(final String customModelId) {
        this.customModelId = customModelId;
    }
}
