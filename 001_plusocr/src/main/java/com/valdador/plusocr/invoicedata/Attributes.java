/*
 * Jackson-bound holder for extracted invoice fields. Most fields are BaseAttributeMetadata
 * objects, three are plain strings, and JSON keys that match no declared property are gathered
 * into a map. Each key on the wire is the Java property name with its first letter upper-cased.
 * Null properties are left out when writing, so an object read from partial JSON writes back only
 * the keys it received. The accessors are plain getters and setters with no checks or conversion,
 * and Jackson finds the properties through them because the fields are private.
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
 * Properties that were never set, or were set to null, produce no key at all rather than a JSON
 * null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonNaming(PropertyNamingStrategies.UpperCamelCaseStrategy.class)
public class Attributes {

    /**
     * Each BaseAttributeMetadata field maps to the key formed by upper-casing its first letter,
     * for example nrFaktury to NrFaktury. A key missing from the input leaves its field null.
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
    /**
     * Jackson takes the property name razemVAT from getRazemVAT by lower-casing only the leading
     * capital. The naming strategy then gives the key RazemVAT, so the trailing capitals survive
     * in both directions.
     */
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
     * The three category properties are bound as plain strings, not as nested metadata objects.
     * Their keys are Kategoria, KategoriaId and CategoryDesc.
     */
    private String kategoria;
    private String kategoriaId;
    private String categoryDesc;
    private BaseAttributeMetadata kursWaluty;
    private BaseAttributeMetadata korygujaca;
    private BaseAttributeMetadata fakturaKorygowana;
    private BaseAttributeMetadata przyczynaKorekty;
    private BaseAttributeMetadata podzielonaPlatnosc;

    /**
     * Catch-all for keys with no matching property: the any-setter puts each such key and its
     * value into this map, so unknown keys do not stop deserialization. The map starts empty
     * rather than null, so the first unknown key already has somewhere to go.
     */
    @JsonIgnore
    @JsonAnySetter
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * Getters return the stored references as they are. Because the private fields are not
     * auto-detected, these getter names decide the keys written, so renaming a getter changes its
     * key.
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
     * Returns the category string as stored. Under NON_NULL inclusion, a null here means no
     * Kategoria key is written.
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
     * Returns the live map rather than a copy, so a caller's additions or removals show up in this
     * object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return additionalProperties;
    }

    /**
     * Setters store the given reference with no null check. Jackson calls them during reading for
     * each key that matches a property.
     */
    public void setNrFaktury(final BaseAttributeMetadata nrFaktury) {
        this.nrFaktury = nrFaktury;
    }

    public void setSprzedawcaNazwa(final BaseAttributeMetadata sprzedawcaNazwa) {
        this.sprzedawcaNazwa = sprzedawcaNazwa;
    }

    public void setSprzedawcaNip(final BaseAttributeMetadata sprzedawcaNip) {
        this.sprzedawcaNip = sprzedawcaNip;
    }

    public void setSprzedawcaAdres(final BaseAttributeMetadata sprzedawcaAdres) {
        this.sprzedawcaAdres = sprzedawcaAdres;
    }

    public void setSprzedawcaKod(final BaseAttributeMetadata sprzedawcaKod) {
        this.sprzedawcaKod = sprzedawcaKod;
    }

    public void setSprzedawcaMiejscowosc(final BaseAttributeMetadata sprzedawcaMiejscowosc) {
        this.sprzedawcaMiejscowosc = sprzedawcaMiejscowosc;
    }

    public void setNabywcaNazwa(final BaseAttributeMetadata nabywcaNazwa) {
        this.nabywcaNazwa = nabywcaNazwa;
    }

    public void setNabywcaNip(final BaseAttributeMetadata nabywcaNip) {
        this.nabywcaNip = nabywcaNip;
    }

    public void setNabywcaAdres(final BaseAttributeMetadata nabywcaAdres) {
        this.nabywcaAdres = nabywcaAdres;
    }

    public void setNabywcaKod(final BaseAttributeMetadata nabywcaKod) {
        this.nabywcaKod = nabywcaKod;
    }

    public void setNabywcaMiejscowosc(final BaseAttributeMetadata nabywcaMiejscowosc) {
        this.nabywcaMiejscowosc = nabywcaMiejscowosc;
    }

    public void setDataSprzedazy(final BaseAttributeMetadata dataSprzedazy) {
        this.dataSprzedazy = dataSprzedazy;
    }

    public void setDataWystawienia(final BaseAttributeMetadata dataWystawienia) {
        this.dataWystawienia = dataWystawienia;
    }

    public void setTerminPlatnosci(final BaseAttributeMetadata terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    public void setSposobPlatnosci(final BaseAttributeMetadata sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    public void setWaluta(final BaseAttributeMetadata waluta) {
        this.waluta = waluta;
    }

    public void setRazemNetto(final BaseAttributeMetadata razemNetto) {
        this.razemNetto = razemNetto;
    }

    public void setRazemVAT(final BaseAttributeMetadata razemVAT) {
        this.razemVAT = razemVAT;
    }

    public void setRazemBrutto(final BaseAttributeMetadata razemBrutto) {
        this.razemBrutto = razemBrutto;
    }

    public void setMiesiacKsiegowy(final BaseAttributeMetadata miesiacKsiegowy) {
        this.miesiacKsiegowy = miesiacKsiegowy;
    }

    public void setKontoBankowe(final BaseAttributeMetadata kontoBankowe) {
        this.kontoBankowe = kontoBankowe;
    }

    public void setZaplaconoKwota(final BaseAttributeMetadata zaplaconoKwota) {
        this.zaplaconoKwota = zaplaconoKwota;
    }

    public void setDataWplywu(final BaseAttributeMetadata dataWplywu) {
        this.dataWplywu = dataWplywu;
    }

    public void setCzyNieKompletnaPozycja(final BaseAttributeMetadata czyNieKompletnaPozycja) {
        this.czyNieKompletnaPozycja = czyNieKompletnaPozycja;
    }

    public void setNettoWalutaPodstawowa(final BaseAttributeMetadata nettoWalutaPodstawowa) {
        this.nettoWalutaPodstawowa = nettoWalutaPodstawowa;
    }

    public void setBruttoWalutaPodstawowa(final BaseAttributeMetadata bruttoWalutaPodstawowa) {
        this.bruttoWalutaPodstawowa = bruttoWalutaPodstawowa;
    }

    public void setVatWalutaPodstawowa(final BaseAttributeMetadata vatWalutaPodstawowa) {
        this.vatWalutaPodstawowa = vatWalutaPodstawowa;
    }

    public void setNrZamowienia(final BaseAttributeMetadata nrZamowienia) {
        this.nrZamowienia = nrZamowienia;
    }

    public void setDataZamowienia(final BaseAttributeMetadata dataZamowienia) {
        this.dataZamowienia = dataZamowienia;
    }

    public void setKategoria(final String kategoria) {
        this.kategoria = kategoria;
    }

    public void setKategoriaId(final String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    public void setCategoryDesc(final String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public void setKursWaluty(final BaseAttributeMetadata kursWaluty) {
        this.kursWaluty = kursWaluty;
    }

    public void setKorygujaca(final BaseAttributeMetadata korygujaca) {
        this.korygujaca = korygujaca;
    }

    public void setFakturaKorygowana(final BaseAttributeMetadata fakturaKorygowana) {
        this.fakturaKorygowana = fakturaKorygowana;
    }

    public void setPrzyczynaKorekty(final BaseAttributeMetadata przyczynaKorekty) {
        this.przyczynaKorekty = przyczynaKorekty;
    }

    public void setPodzielonaPlatnosc(final BaseAttributeMetadata podzielonaPlatnosc) {
        this.podzielonaPlatnosc = podzielonaPlatnosc;
    }

    /**
     * The ignore annotation keeps Jackson from treating this setter as a bindable property named
     * AdditionalProperties.
     */
    @JsonIgnore
    public void setAdditionalProperties(final Map<String, Object> additionalProperties) {
        // Replaces the map object itself, so keys gathered later go into the new map, and entries
        // in the old one are no longer reachable from here.
        this.additionalProperties = additionalProperties;
    }
}
