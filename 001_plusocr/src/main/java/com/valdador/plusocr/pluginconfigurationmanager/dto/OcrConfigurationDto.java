/*
 * Holds a parsed OCR configuration file: a provider string plus one section per OCR service, which
 * Jackson fills through the setters and leaves null when the JSON lacks it. The configuration
 * service later rewrites some section values in place.
 */
package com.valdador.plusocr.pluginconfigurationmanager.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Top-level keys without a matching field are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OcrConfigurationDto {
    private String provider;

    private SkanujToConfigurationDto skanujTo;

    private AlphamoonConfigurationDto alphamoon;

    private ValdadorOcrConfigurationDto valdadorOcr;

    public String getProvider() {
        return provider;
    }

    public SkanujToConfigurationDto getSkanujTo() {
        return skanujTo;
    }

    public AlphamoonConfigurationDto getAlphamoon() {
        return alphamoon;
    }

    public ValdadorOcrConfigurationDto getValdadorOcr() {
        return valdadorOcr;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    public void setSkanujTo(final SkanujToConfigurationDto skanujTo) {
        this.skanujTo = skanujTo;
    }

    public void setAlphamoon(final AlphamoonConfigurationDto alphamoon) {
        this.alphamoon = alphamoon;
    }

    public void setValdadorOcr(final ValdadorOcrConfigurationDto valdadorOcr) {
        this.valdadorOcr = valdadorOcr;
    }
}
