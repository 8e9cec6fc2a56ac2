/*
 * Plain bean for the connection settings of the document-reading service: a base URL, a login and
 * password, a company id and an API key. Each has a getter and a setter that only store and return
 * the value, with no checks, so any of them may be null until it is set.
 */
package com.valdador.plusocr.pluginconfigurationmanager.dto;

/**
 * The "skanujTo" section of the configuration: where and as whom the document-reading service is called.
 */
public class SkanujToConfigurationDto {
    private String apiUrl;
    private String login;
    private String password;
    private String companyId;
    private String apiKey;

    public String getApiUrl() {
        return apiUrl;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiUrl(final String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setCompanyId(final String companyId) {
        this.companyId = companyId;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }
}
