/*
 * Holds the API key of the service's configuration section, through a plain getter and setter.
 */
package com.valdador.plusocr.pluginconfigurationmanager.dto;

/**
 * The "alphamoon" section of the configuration.
 */
public class AlphamoonConfigurationDto {
    private String apiKey;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }
}
