/*
 * Binds the header-level fields of an invoice JSON object, one per top-level key, with the key
 * names produced by Jackson's upper-camel-case strategy from the Java property names. Most values
 * bind into BaseAttributeMetadata objects. The three category keys are plain strings. Keys that
 * match no declared property are routed into a map instead of failing the read. On output, null
 * properties are skipped, so a partly filled object writes only the keys it holds. Jackson finds
 * each property through the public getter and setter pairs below, and builds the object with the
 * implicit no-argument constructor.
 */
package com.valdador.plusocr.invoicedata;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops every property whose value is null when this object is written. A header read
 * without a "Waluta" key therefore writes back without one as well. It does not write "Waluta":
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(PropertyNamingStrategies.UpperCamelCaseStrategy.class)
public class Attributes {

    /**
     * Each BaseAttributeMetadata value is read from a nested JSON value under the renamed key. For
     * example, sprzedawcaNip is read from "SprzedawcaNip" and czyNieKompletnaPozycja from
     * "CzyNieKompletnaPozycja". Matching is case-sensitive by default, so a key written as
     * "nrFaktury" does not bind to nrFaktury.
     */
    private BaseAttributeMetadata nrFaktury;
    private BaseAttributeMetadata sprzedawcaNazwa;
    private BaseAttributeMetadata sprzedawcaNip;
    private BaseAttributeMetadata sprzedawcaAdres;
    private BaseAttributeMetadata sprzedawcaKod;
    private BaseAttributeMetadata sprzedawcaMiejscowosc;
    private BaseAttributeMetadata nabywcaNazwa;
    private BaseAttributeMetadata nabywcaNip;
    private BaseAttributeMetadata nabywcaAdres;
    private BaseAttributeMetadata nabywcaKod;
    private BaseAttributeMetadata nabywcaMiejscowosc;
    private BaseAttributeMetadata dataSprzedazy;
    private BaseAttributeMetadata dataWystawienia;
    private BaseAttributeMetadata terminPlatnosci;
    private BaseAttributeMetadata sposobPlatnosci;
    private BaseAttributeMetadata waluta;
    private BaseAttributeMetadata razemNetto;
    private BaseAttributeMetadata razemVAT;
    private BaseAttributeMetadata razemBrutto;
    private BaseAttributeMetadata miesiacKsiegowy;
    private BaseAttributeMetadata kontoBankowe;
    private BaseAttributeMetadata zaplaconoKwota;
    private BaseAttributeMetadata dataWplywu;
    private BaseAttributeMetadata czyNieKompletnaPozycja;
    private BaseAttributeMetadata nettoWalutaPodstawowa;
    private BaseAttributeMetadata bruttoWalutaPodstawowa;
    private BaseAttributeMetadata vatWalutaPodstawowa;
    private BaseAttributeMetadata nrZamowienia;
    private BaseAttributeMetadata dataZamowienia;
    /**
     * Unlike the surrounding fields, these three bind as bare JSON strings under "Kategoria",
     * "KategoriaId" and "CategoryDesc". A nested object under one of these keys will not fit a
     * String property. The same three key spellings appear on each Position line item.
     */
    private String kategoria;
    private String kategoriaId;
    private String categoryDesc;
    private BaseAttributeMetadata kursWaluty;
    private BaseAttributeMetadata korygujaca;
    private BaseAttributeMetadata fakturaKorygowana;
    private BaseAttributeMetadata przyczynaKorekty;
    private BaseAttributeMetadata podzielonaPlatnosc;

    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * Getters take part in serialization. Each returns the stored reference unchanged, and a null
     * return means the key was absent or explicitly null in the input.
     */
    public BaseAttributeMetadata getNrFaktury() {
        return nrFaktury;
    }

    public BaseAttributeMetadata getSprzedawcaNazwa() {
        return sprzedawcaNazwa;
    }

    public BaseAttributeMetadata getSprzedawcaNip() {
        return sprzedawcaNip;
    }

    public BaseAttributeMetadata getSprzedawcaAdres() {
        return sprzedawcaAdres;
    }

    public BaseAttributeMetadata getSprzedawcaKod() {
        return sprzedawcaKod;
    }

    public BaseAttributeMetadata getSprzedawcaMiejscowosc() {
        return sprzedawcaMiejscowosc;
    }

    public BaseAttributeMetadata getNabywcaNazwa() {
        return nabywcaNazwa;
    }

    public BaseAttributeMetadata getNabywcaNip() {
        return nabywcaNip;
    }

    public BaseAttributeMetadata getNabywcaAdres() {
        return nabywcaAdres;
    }

    public BaseAttributeMetadata getNabywcaKod() {
        return nabywcaKod;
    }

    public BaseAttributeMetadata getNabywcaMiejscowosc() {
        return nabywcaMiejscowosc;
    }

    public BaseAttributeMetadata getDataSprzedazy() {
        return dataSprzedazy;
    }

    public BaseAttributeMetadata getDataWystawienia() {
        return dataWystawienia;
    }

    public BaseAttributeMetadata getTerminPlatnosci() {
        return terminPlatnosci;
    }

    public BaseAttributeMetadata getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    public BaseAttributeMetadata getWaluta() {
        return waluta;
    }

    public BaseAttributeMetadata getRazemNetto() {
        return razemNetto;
    }

    /**
     * Jackson derives the property name "razemVAT" from this getter by lower-casing only the
     * leading R. It matches the field, and the strategy then writes it as "RazemVAT".
     */
    public BaseAttributeMetadata getRazemVAT() {
        return razemVAT;
    }

    public BaseAttributeMetadata getRazemBrutto() {
        return razemBrutto;
    }

    public BaseAttributeMetadata getMiesiacKsiegowy() {
        return miesiacKsiegowy;
    }

    public BaseAttributeMetadata getKontoBankowe() {
        return kontoBankowe;
    }

    public BaseAttributeMetadata getZaplaconoKwota() {
        return zaplaconoKwota;
    }

    public BaseAttributeMetadata getDataWplywu() {
        return dataWplywu;
    }

    public BaseAttributeMetadata getCzyNieKompletnaPozycja() {
        return czyNieKompletnaPozycja;
    }

    public BaseAttributeMetadata getNettoWalutaPodstawowa() {
        return nettoWalutaPodstawowa;
    }

    public BaseAttributeMetadata getBruttoWalutaPodstawowa() {
        return bruttoWalutaPodstawowa;
    }

    public BaseAttributeMetadata getVatWalutaPodstawowa() {
        return vatWalutaPodstawowa;
    }

    public BaseAttributeMetadata getNrZamowienia() {
        return nrZamowienia;
    }

    public BaseAttributeMetadata getDataZamowienia() {
        return dataZamowienia;
    }

    /**
     * Returns the category text exactly as read. No lookup ties it to kategoriaId or categoryDesc,
     * so the three can disagree if the input does.
     */
    public String getKategoria() {
        return kategoria;
    }

    public String getKategoriaId() {
        return kategoriaId;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public BaseAttributeMetadata getKursWaluty() {
        return kursWaluty;
    }

    public BaseAttributeMetadata getKorygujaca() {
        return korygujaca;
    }

    public BaseAttributeMetadata getFakturaKorygowana() {
        return fakturaKorygowana;
    }

    public BaseAttributeMetadata getPrzyczynaKorekty() {
        return przyczynaKorekty;
    }

    public BaseAttributeMetadata getPodzielonaPlatnosc() {
        return podzielonaPlatnosc;
    }

    /**
     * Returns the live map, not a copy. Entries a caller adds or removes change this object
     * directly. Jackson also adds to this same map while reading.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Setters are how Jackson fills the fields during deserialization. Each replaces the stored
     * reference, and passing null clears the property so NON_NULL will omit it on output.
     */
    public void setNrFaktury(BaseAttributeMetadata nrFaktury) {
        this.nrFaktury = nrFaktury;
    }

    public void setSprzedawcaNazwa(BaseAttributeMetadata sprzedawcaNazwa) {
        this.sprzedawcaNazwa = sprzedawcaNazwa;
    }

    public void setSprzedawcaNip(BaseAttributeMetadata sprzedawcaNip) {
        this.sprzedawcaNip = sprzedawcaNip;
    }

    public void setSprzedawcaAdres(BaseAttributeMetadata sprzedawcaAdres) {
        this.sprzedawcaAdres = sprzedawcaAdres;
    }

    public void setSprzedawcaKod(BaseAttributeMetadata sprzedawcaKod) {
        this.sprzedawcaKod = sprzedawcaKod;
    }

    public void setSprzedawcaMiejscowosc(BaseAttributeMetadata sprzedawcaMiejscowosc) {
        this.sprzedawcaMiejscowosc = sprzedawcaMiejscowosc;
    }

    public void setNabywcaNazwa(BaseAttributeMetadata nabywcaNazwa) {
        this.nabywcaNazwa = nabywcaNazwa;
    }

    public void setNabywcaNip(BaseAttributeMetadata nabywcaNip) {
        this.nabywcaNip = nabywcaNip;
    }

    public void setNabywcaAdres(BaseAttributeMetadata nabywcaAdres) {
        this.nabywcaAdres = nabywcaAdres;
    }

    public void setNabywcaKod(BaseAttributeMetadata nabywcaKod) {
        this.nabywcaKod = nabywcaKod;
    }

    public void setNabywcaMiejscowosc(BaseAttributeMetadata nabywcaMiejscowosc) {
        this.nabywcaMiejscowosc = nabywcaMiejscowosc;
    }

    public void setDataSprzedazy(BaseAttributeMetadata dataSprzedazy) {
        this.dataSprzedazy = dataSprzedazy;
    }

    public void setDataWystawienia(BaseAttributeMetadata dataWystawienia) {
        this.dataWystawienia = dataWystawienia;
    }

    public void setTerminPlatnosci(BaseAttributeMetadata terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    public void setSposobPlatnosci(BaseAttributeMetadata sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    public void setWaluta(BaseAttributeMetadata waluta) {
        this.waluta = waluta;
    }

    public void setRazemNetto(BaseAttributeMetadata razemNetto) {
        this.razemNetto = razemNetto;
    }

    /**
     * The setter name yields the same "razemVAT" property as getRazemVAT, which keeps the pair
     * bound to the single "RazemVAT" key.
     */
    public void setRazemVAT(BaseAttributeMetadata razemVAT) {
        this.razemVAT = razemVAT;
    }

    public void setRazemBrutto(BaseAttributeMetadata razemBrutto) {
        this.razemBrutto = razemBrutto;
    }

    public void setMiesiacKsiegowy(BaseAttributeMetadata miesiacKsiegowy) {
        this.miesiacKsiegowy = miesiacKsiegowy;
    }

    public void setKontoBankowe(BaseAttributeMetadata kontoBankowe) {
        this.kontoBankowe = kontoBankowe;
    }

    public void setZaplaconoKwota(BaseAttributeMetadata zaplaconoKwota) {
        this.zaplaconoKwota = zaplaconoKwota;
    }

    public void setDataWplywu(BaseAttributeMetadata dataWplywu) {
        this.dataWplywu = dataWplywu;
    }

    public void setCzyNieKompletnaPozycja(BaseAttributeMetadata czyNieKompletnaPozycja) {
        this.czyNieKompletnaPozycja = czyNieKompletnaPozycja;
    }

    public void setNettoWalutaPodstawowa(BaseAttributeMetadata nettoWalutaPodstawowa) {
        this.nettoWalutaPodstawowa = nettoWalutaPodstawowa;
    }

    public void setBruttoWalutaPodstawowa(BaseAttributeMetadata bruttoWalutaPodstawowa) {
        this.bruttoWalutaPodstawowa = bruttoWalutaPodstawowa;
    }

    public void setVatWalutaPodstawowa(BaseAttributeMetadata vatWalutaPodstawowa) {
        this.vatWalutaPodstawowa = vatWalutaPodstawowa;
    }

    public void setNrZamowienia(BaseAttributeMetadata nrZamowienia) {
        this.nrZamowienia = nrZamowienia;
    }

    public void setDataZamowienia(BaseAttributeMetadata dataZamowienia) {
        this.dataZamowienia = dataZamowienia;
    }

    /**
     * The category setters accept any string, including empty ones. No check links the name, id
     * and description.
     */
    public void setKategoria(String kategoria) {
        this.kategoria = kategoria;
    }

    public void setKategoriaId(String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setKursWaluty(BaseAttributeMetadata kursWaluty) {
        this.kursWaluty = kursWaluty;
    }

    public void setKorygujaca(BaseAttributeMetadata korygujaca) {
        this.korygujaca = korygujaca;
    }

    public void setFakturaKorygowana(BaseAttributeMetadata fakturaKorygowana) {
        this.fakturaKorygowana = fakturaKorygowana;
    }

    public void setPrzyczynaKorekty(BaseAttributeMetadata przyczynaKorekty) {
        this.przyczynaKorekty = przyczynaKorekty;
    }

    public void setPodzielonaPlatnosc(BaseAttributeMetadata podzielonaPlatnosc) {
        this.podzielonaPlatnosc = podzielonaPlatnosc;
    }

    /**
     * Replaces the map that later unknown keys are added to. Any entries already collected stay in
     * the old map and are not carried over.
     */
    @JsonIgnore
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }
}
