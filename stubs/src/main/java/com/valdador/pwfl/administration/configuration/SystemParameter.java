package com.valdador.pwfl.administration.configuration;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * Stand-in for the host platform: a system parameter (key, category, type, value). Kept in the
 * host table system_parameters; the value of a PASSWORD parameter is stored DES-encrypted.
 */
@Entity
@Table(name = "system_parameters")
public class SystemParameter {
    @Id
    @Column(name = "param_key")
    private String key;

    @Column(name = "category_key")
    private String categoryKey;

    @Enumerated(EnumType.STRING)
    @Column(name = "parameter_type")
    private ParameterType parameterType;

    /** As stored: clear text, or the cipher text for a PASSWORD parameter. */
    @Lob
    @Column(name = "value_string")
    private String valueString;

    protected SystemParameter() {
    }

    public SystemParameter(Category category, ParameterType parameterType, String key) {
        this.categoryKey = category == null ? null : category.getKey();
        this.parameterType = parameterType;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Category getCategory() {
        return new Category(categoryKey);
    }

    public ParameterType getParameterType() {
        return parameterType;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }
}
