/*
 * Binds a JSON object whose keys use mixed naming styles ("VAT", "is_valid", "Kategoria",
 * "IdProduct") to typed fields, keeping unknown keys in a side map. Each JSON name is given
 * explicitly on both the field and its setter, so no naming strategy applies, and null fields are
 * left out when writing. The class has no logic of its own; values pass through exactly as Jackson
 * converts them.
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
 * Writing drops null fields, so a round trip does not emit keys the input lacked, but it also
 * drops keys that were present with an explicit null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Position {

    /**
     * A fractional Double, while "StawkaVAT" below is an Integer, so the two keys take different
     * numeric forms.
     */
    @JsonProperty("VAT")
    private Double vat;
    /**
     * Kept as a String, not a Boolean, so whatever text or value the input sends is stored
     * unchanged.
     */
    @JsonProperty("is_valid")
    private String isValid;
    @JsonProperty("status")
    private Integer status;
    /**
     * Categories come in two parallel sets (name, id, description, each with a "2" variant), and
     * nothing links or checks the two sets against each other.
     */
    @JsonProperty("Kategoria")
    private String kategoria;
    @JsonProperty("KategoriaId")
    private String kategoriaId;
    @JsonProperty("CategoryDesc")
    private String categoryDesc;
    @JsonProperty("Kategoria2")
    private String kategoria2;
    @JsonProperty("KategoriaId2")
    private String kategoriaId2;
    @JsonProperty("Category2Desc")
    private String category2Desc;
    @JsonProperty("ext_id")
    private String extId;
    @JsonProperty("product_code")
    private String productCode;
    @JsonProperty("product_type")
    private String productType;
    @JsonProperty("Nazwa")
    private String nazwa;
    /**
     * Quantity may be fractional, such as a weight or a number of hours, so 2.5 is kept as 2.5.
     */
    @JsonProperty("Ilosc")
    private BigDecimal ilosc;
    @JsonProperty("Jednostka")
    private String jednostka;
    /**
     * These amounts are binary doubles, unlike "Ilosc", so a value such as 0.1 is held as the
     * nearest double; nothing here recomputes one amount from the others.
     */
    @JsonProperty("Cena")
    private Double cena;
    @JsonProperty("Netto")
    private Double netto;
    @JsonProperty("StawkaVAT")
    private Integer stawkaVAT;
    @JsonProperty("Brutto")
    private Double brutto;
    @JsonProperty("IdProduct")
    private String idProduct;
    /**
     * Collects keys not matched by any named field, so extra keys in the input do not stop
     * reading.
     */
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    
    public Double getVat() {
        return this.vat;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getKategoria() {
        return this.kategoria;
    }

    public String getKategoriaId() {
        return this.kategoriaId;
    }

    public String getCategoryDesc() {
        return this.categoryDesc;
    }

    public String getKategoria2() {
        return this.kategoria2;
    }

    public String getKategoriaId2() {
        return this.kategoriaId2;
    }

    public String getCategory2Desc() {
        return this.category2Desc;
    }

    public String getExtId() {
        return this.extId;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getProductType() {
        return this.productType;
    }

    public String getNazwa() {
        return this.nazwa;
    }

    public BigDecimal getIlosc() {
        return this.ilosc;
    }

    public String getJednostka() {
        return this.jednostka;
    }

    public Double getCena() {
        return this.cena;
    }

    public Double getNetto() {
        return this.netto;
    }

    public Integer getStawkaVAT() {
        return this.stawkaVAT;
    }

    public Double getBrutto() {
        return this.brutto;
    }

    public String getIdProduct() {
        return this.idProduct;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * The JSON name is repeated on each setter and on its field; a rename must change both, or
     * Jackson may see two different property names for one value.
     */
    @JsonProperty("VAT")
    public void setVat(final Double vat) {
        this.vat = vat;
    }

    @JsonProperty("is_valid")
    public void setIsValid(final String isValid) {
        this.isValid = isValid;
    }

    @JsonProperty("status")
    public void setStatus(final Integer status) {
        this.status = status;
    }

    @JsonProperty("Kategoria")
    public void setKategoria(final String kategoria) {
        this.kategoria = kategoria;
    }

    @JsonProperty("KategoriaId")
    public void setKategoriaId(final String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    @JsonProperty("CategoryDesc")
    public void setCategoryDesc(final String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    @JsonProperty("Kategoria2")
    public void setKategoria2(final String kategoria2) {
        this.kategoria2 = kategoria2;
    }

    @JsonProperty("KategoriaId2")
    public void setKategoriaId2(final String kategoriaId2) {
        this.kategoriaId2 = kategoriaId2;
    }

    @JsonProperty("Category2Desc")
    public void setCategory2Desc(final String category2Desc) {
        this.category2Desc = category2Desc;
    }

    @JsonProperty("ext_id")
    public void setExtId(final String extId) {
        this.extId = extId;
    }

    @JsonProperty("product_code")
    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    @JsonProperty("product_type")
    public void setProductType(final String productType) {
        this.productType = productType;
    }

    @JsonProperty("Nazwa")
    public void setNazwa(final String nazwa) {
        this.nazwa = nazwa;
    }

    /**
     * Jackson fills this BigDecimal straight from the JSON number, so a value such as 2.5 arrives
     * without a detour through double.
     */
    @JsonProperty("Ilosc")
    public void setIlosc(final BigDecimal ilosc) {
        this.ilosc = ilosc;
    }

    @JsonProperty("Jednostka")
    public void setJednostka(final String jednostka) {
        this.jednostka = jednostka;
    }

    @JsonProperty("Cena")
    public void setCena(final Double cena) {
        this.cena = cena;
    }

    @JsonProperty("Netto")
    public void setNetto(final Double netto) {
        this.netto = netto;
    }

    @JsonProperty("StawkaVAT")
    public void setStawkaVAT(final Integer stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    @JsonProperty("Brutto")
    public void setBrutto(final Double brutto) {
        this.brutto = brutto;
    }

    @JsonProperty("IdProduct")
    public void setIdProduct(final String idProduct) {
        this.idProduct = idProduct;
    }

    /**
     * Swaps in a new map; the ignore marker keeps this setter from being read as a JSON property.
     */
    @JsonIgnore
    public void setAdditionalProperties(final Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
