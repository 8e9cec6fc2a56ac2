/*
 * Binds one invoice line item from JSON. Every property has an explicit key name, because the keys
 * mix styles, such as "VAT", "is_valid", "status" and "product_code", and no naming strategy
 * applies here. The same names serve on input and output. The @JsonProperty on each field and
 * setter also reaches the un-annotated getter, since Jackson merges annotations per property. Keys
 * with no matching property are collected into a map, and null properties are left out when
 * writing.
 */
package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * With NON_NULL, a line item read without "Cena" writes back without that key. The boxed numeric
 * types below are what allow such absent values to stay null, not zero.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Position {

    /**
     * "VAT", "Cena", "Netto" and "Brutto" are held as binary doubles. A decimal amount such as 0.1
     * is stored as its nearest double and is not exact, unlike the BigDecimal used for "Ilosc".
     */
    @JsonProperty("VAT")
    private Double vat;
    /**
     * Read as text, not as a boolean, so the JSON value is kept as a string. Both a string "true"
     * and an upper-case "TRUE" are kept as given.
     */
    @JsonProperty("is_valid")
    private String isValid;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("Kategoria")
    private String kategoria;
    @JsonProperty("KategoriaId")
    private String kategoriaId;
    @JsonProperty("CategoryDesc")
    private String categoryDesc;
    /**
     * A second category triple, kept alongside the first with the same structure. Its description
     * key is spelled "Category2Desc", not "CategoryDesc2".
     */
    @JsonProperty("Kategoria2")
    private String kategoria2;
    @JsonProperty("KategoriaId2")
    private String kategoriaId2;
    @JsonProperty("Category2Desc")
    private String category2Desc;
    /**
     * These keys are snake_case, unlike their camel-case Java names. They must be spelled exactly
     * as written to bind.
     */
    @JsonProperty("ext_id")
    private String extId;
    @JsonProperty("product_code")
    private String productCode;
    @JsonProperty("product_type")
    private String productType;
    @JsonProperty("Nazwa")
    private String nazwa;
    /**
     * Quantity may be fractional, such as a weight or a number of hours, so "Ilosc" of 2.5 is
     * kept as 2.5.
     */
    @JsonProperty("Ilosc")
    private BigDecimal ilosc;
    @JsonProperty("Jednostka")
    private String jednostka;
    @JsonProperty("Cena")
    private Double cena;
    @JsonProperty("Netto")
    private Double netto;
    /**
     * The VAT rate is an Integer, unlike the Double amount under "VAT". A rate such as 23 binds
     * directly.
     */
    @JsonProperty("StawkaVAT")
    private Integer stawkaVAT;
    @JsonProperty("Brutto")
    private Double brutto;
    @JsonProperty("IdProduct")
    private String idProduct;

    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<>();


    public Double getVat() {
        return vat;
    }

    public String getIsValid() {
        return isValid;
    }

    public Integer getStatus() {
        return status;
    }

    public String getKategoria() {
        return kategoria;
    }

    public String getKategoriaId() {
        return kategoriaId;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public String getKategoria2() {
        return kategoria2;
    }

    public String getKategoriaId2() {
        return kategoriaId2;
    }

    public String getCategory2Desc() {
        return category2Desc;
    }

    public String getExtId() {
        return extId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductType() {
        return productType;
    }

    public String getNazwa() {
        return nazwa;
    }

    public BigDecimal getIlosc() {
        return ilosc;
    }

    public String getJednostka() {
        return jednostka;
    }

    public Double getCena() {
        return cena;
    }

    public Double getNetto() {
        return netto;
    }

    public Integer getStawkaVAT() {
        return stawkaVAT;
    }

    public Double getBrutto() {
        return brutto;
    }

    public String getIdProduct() {
        return idProduct;
    }

    /**
     * Returns the live map, so changes made by a caller are visible on this line item.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Each setter repeats its field's key name, which keeps reading and writing on the same
     * spelling. Renaming a key means changing both annotations.
     */
    @JsonProperty("VAT")
    public void setVat(Double vat) {
        this.vat = vat;
    }

    @JsonProperty("is_valid")
    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("Kategoria")
    public void setKategoria(String kategoria) {
        this.kategoria = kategoria;
    }

    @JsonProperty("KategoriaId")
    public void setKategoriaId(String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    @JsonProperty("CategoryDesc")
    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    @JsonProperty("Kategoria2")
    public void setKategoria2(String kategoria2) {
        this.kategoria2 = kategoria2;
    }

    @JsonProperty("KategoriaId2")
    public void setKategoriaId2(String kategoriaId2) {
        this.kategoriaId2 = kategoriaId2;
    }

    @JsonProperty("Category2Desc")
    public void setCategory2Desc(String category2Desc) {
        this.category2Desc = category2Desc;
    }

    @JsonProperty("ext_id")
    public void setExtId(String extId) {
        this.extId = extId;
    }

    @JsonProperty("product_code")
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @JsonProperty("product_type")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    @JsonProperty("Nazwa")
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    @JsonProperty("Ilosc")
    public void setIlosc(BigDecimal ilosc) {
        this.ilosc = ilosc;
    }

    @JsonProperty("Jednostka")
    public void setJednostka(String jednostka) {
        this.jednostka = jednostka;
    }

    @JsonProperty("Cena")
    public void setCena(Double cena) {
        this.cena = cena;
    }

    @JsonProperty("Netto")
    public void setNetto(Double netto) {
        this.netto = netto;
    }

    @JsonProperty("StawkaVAT")
    public void setStawkaVAT(Integer stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    @JsonProperty("Brutto")
    public void setBrutto(Double brutto) {
        this.brutto = brutto;
    }

    @JsonProperty("IdProduct")
    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    /**
     * Swaps in a new map for unknown keys. Entries gathered before the call stay with the previous
     * map.
     */
    @JsonIgnore
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
