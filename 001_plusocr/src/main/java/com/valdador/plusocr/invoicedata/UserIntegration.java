/*
 * Binds a JSON object with the keys "user", "pass", "company", "program_type", "options" and
 * "identstr" to String fields through explicit names, sending any other key to a side map. Every
 * value, including "options", is stored as plain text exactly as received; nothing parses or
 * checks it. Null fields are left out when the object is written back as JSON.
 */
package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserIntegration {

    @JsonProperty("user")
    private String user;
    @JsonProperty("pass")
    private String pass;
    @JsonProperty("company")
    private String company;
    /**
     * The Java name differs from the JSON key "program_type", so both this field and its setter
     * carry the explicit name.
     */
    @JsonProperty("program_type")
    private String programType;
    @JsonProperty("options")
    private String options;
    @JsonProperty("identstr")
    private String identstr;
    /**
     * Unmatched input keys land here instead of causing an error, keyed by their JSON names.
     */
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public String getUser() {
        return this.user;
    }

    public String getPass() {
        return this.pass;
    }

    public String getCompany() {
        return this.company;
    }

    public String getProgramType() {
        return this.programType;
    }

    public String getOptions() {
        return this.options;
    }

    public String getIdentstr() {
        return this.identstr;
    }

    /**
     * Returns the live map, so callers' changes show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("user")
    public void setUser(final String user) {
        this.user = user;
    }

    @JsonProperty("pass")
    public void setPass(final String pass) {
        this.pass = pass;
    }

    @JsonProperty("company")
    public void setCompany(final String company) {
        this.company = company;
    }

    @JsonProperty("program_type")
    public void setProgramType(final String programType) {
        this.programType = programType;
    }

    @JsonProperty("options")
    public void setOptions(final String options) {
        this.options = options;
    }

    @JsonProperty("identstr")
    public void setIdentstr(final String identstr) {
        this.identstr = identstr;
    }

    /**
     * Replaces the whole map; the ignore marker keeps Jackson from treating the setter as a
     * property.
     */
    @JsonIgnore
    public void setAdditionalProperties(final Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
