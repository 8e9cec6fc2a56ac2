/*
 * Binds one JSON item object through Jackson, mapping twenty fixed keys (mixed capitalisation and
 * snake_case) to typed fields. Any other key is kept in a side map so it survives a
 * read-then-write round trip. Reading fills the fields through the annotated setters and routes
 * unknown keys to setAdditionalProperty. Writing emits the fixed keys in the declared order, skips
 * nulls, then appends the captured extra keys. No conversion or checks happen here.
 */
package com.valdador.client.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * NON_NULL drops any property whose value is null when writing, so a field that was never set is
 * absent from the output rather than written as null. JsonPropertyOrder fixes the order of the
 * named keys, and keys from the side map follow them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "VAT",
        "is_valid",
        "status",
        "Kategoria",
        "KategoriaId",
        "CategoryDesc",
        "Kategoria2",
        "KategoriaId2",
        "Category2Desc",
        "ext_id",
        "product_code",
        "product_type",
        "Nazwa",
        "Ilosc",
        "Jednostka",
        "Cena",
        "Netto",
        "StawkaVAT",
        "Brutto",
        "IdProduct"
})
public class Position {

    // Explicit names matter here: without them Jackson would derive the key "vat" from getVAT and
    // "isValid" from getIsValid. Annotating both the field and the accessors ties each field to
    // its exact JSON key instead of splitting it into two properties.
    @JsonProperty("VAT")
    private Double vAT;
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
    // Ilosc and StawkaVAT are Integer while Cena, Netto, Brutto and VAT are Double. A fractional
    // JSON number such as 2.5 therefore cannot be held in the Integer ones with its fraction.
    @JsonProperty("Ilosc")
    private Integer ilosc;
    @JsonProperty("Jednostka")
    private String jednostka;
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
    // Ignored as a property so Jackson does not write it as a nested "additionalProperties"
    // object; its contents reach JSON only through the any-getter. It starts empty, so an object
    // read with only known keys writes no extras.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("VAT")
    public Double getVAT() {
        return vAT;
    }

    @JsonProperty("VAT")
    public void setVAT(Double vAT) {
        this.vAT = vAT;
    }

    @JsonProperty("is_valid")
    public String getIsValid() {
        return isValid;
    }

    @JsonProperty("is_valid")
    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("Kategoria")
    public String getKategoria() {
        return kategoria;
    }

    @JsonProperty("Kategoria")
    public void setKategoria(String kategoria) {
        this.kategoria = kategoria;
    }

    @JsonProperty("KategoriaId")
    public String getKategoriaId() {
        return kategoriaId;
    }

    @JsonProperty("KategoriaId")
    public void setKategoriaId(String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    @JsonProperty("CategoryDesc")
    public String getCategoryDesc() {
        return categoryDesc;
    }

    @JsonProperty("CategoryDesc")
    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    @JsonProperty("Kategoria2")
    public String getKategoria2() {
        return kategoria2;
    }

    @JsonProperty("Kategoria2")
    public void setKategoria2(String kategoria2) {
        this.kategoria2 = kategoria2;
    }

    @JsonProperty("KategoriaId2")
    public String getKategoriaId2() {
        return kategoriaId2;
    }

    @JsonProperty("KategoriaId2")
    public void setKategoriaId2(String kategoriaId2) {
        this.kategoriaId2 = kategoriaId2;
    }

    @JsonProperty("Category2Desc")
    public String getCategory2Desc() {
        return category2Desc;
    }

    @JsonProperty("Category2Desc")
    public void setCategory2Desc(String category2Desc) {
        this.category2Desc = category2Desc;
    }

    @JsonProperty("ext_id")
    public String getExtId() {
        return extId;
    }

    @JsonProperty("ext_id")
    public void setExtId(String extId) {
        this.extId = extId;
    }

    @JsonProperty("product_code")
    public String getProductCode() {
        return productCode;
    }

    @JsonProperty("product_code")
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @JsonProperty("product_type")
    public String getProductType() {
        return productType;
    }

    @JsonProperty("product_type")
    public void setProductType(String productType) {
        this.productType = productType;
    }

    @JsonProperty("Nazwa")
    public String getNazwa() {
        return nazwa;
    }

    @JsonProperty("Nazwa")
    public void setNazwa(String nazwa) {
        this.nazwa = nazwa;
    }

    @JsonProperty("Ilosc")
    public Integer getIlosc() {
        return ilosc;
    }

    @JsonProperty("Ilosc")
    public void setIlosc(Integer ilosc) {
        this.ilosc = ilosc;
    }

    @JsonProperty("Jednostka")
    public String getJednostka() {
        return jednostka;
    }

    @JsonProperty("Jednostka")
    public void setJednostka(String jednostka) {
        this.jednostka = jednostka;
    }

    @JsonProperty("Cena")
    public Double getCena() {
        return cena;
    }

    @JsonProperty("Cena")
    public void setCena(Double cena) {
        this.cena = cena;
    }

    @JsonProperty("Netto")
    public Double getNetto() {
        return netto;
    }

    @JsonProperty("Netto")
    public void setNetto(Double netto) {
        this.netto = netto;
    }

    @JsonProperty("StawkaVAT")
    public Integer getStawkaVAT() {
        return stawkaVAT;
    }

    @JsonProperty("StawkaVAT")
    public void setStawkaVAT(Integer stawkaVAT) {
        this.stawkaVAT = stawkaVAT;
    }

    @JsonProperty("Brutto")
    public Double getBrutto() {
        return brutto;
    }

    @JsonProperty("Brutto")
    public void setBrutto(Double brutto) {
        this.brutto = brutto;
    }

    @JsonProperty("IdProduct")
    public String getIdProduct() {
        return idProduct;
    }

    @JsonProperty("IdProduct")
    public void setIdProduct(String idProduct) {
        this.idProduct = idProduct;
    }

    // Reflection-based, so it lists every field, including the side map, and picks up new fields
    // without edits. Values are read from the fields directly, not through the getters.
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // Returns the live map, not a copy, so entries a caller adds or removes change what is written
    // on the next serialization. Each entry is written as a top-level key alongside the named
    // ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Called by Jackson once for each JSON key that matches no named property, which is why
    // unknown keys never fail deserialization here. A repeated key overwrites the earlier value,
    // and a key that matches a named property never lands here.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
