/*
 * Mutable bean holding the SkanujTo and Alphamoon configuration sections, which Jackson reads from
 * and writes back to JSON through these getters and setters.
 */
package com.valdador.plusocr.pluginconfigurationmanager.dto;

public class OcrConfigurationDto {
    private SkanujToConfigurationDto skanujTo;
    private AlphamoonConfigurationDto alphamoon;

    public SkanujToConfigurationDto getSkanujTo() {
        return skanujTo;
    }

    public AlphamoonConfigurationDto getAlphamoon() {
        return alphamoon;
    }

    public void setSkanujTo(SkanujToConfigurationDto skanujTo) {
        this.skanujTo = skanujTo;
    }

    public void setAlphamoon(AlphamoonConfigurationDto alphamoon) {
        this.alphamoon = alphamoon;
    }
}
