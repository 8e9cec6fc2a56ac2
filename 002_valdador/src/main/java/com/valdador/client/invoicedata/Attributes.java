/*
 * Binds a JSON object of named attributes to Java objects through Jackson. Each known key maps to
 * one field through matching @JsonProperty names on the field, its getter and its setter; three
 * keys use a String field and the rest use their own class. On read, Jackson calls the setter for
 * each recognised key and setAdditionalProperty for every other key, and those other keys land in
 * one shared map. On write, it calls the getters and then emits the map entries through
 * getAdditionalProperties, so unknown keys survive a read-then-write round trip. Null fields are
 * left out of the output.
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
 * NON_NULL drops every declared property whose value is null when writing. So a key that was
 * absent on read stays absent on write, and setting a field to null removes its key from the
 * output rather than writing "key": null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder(
        {
    "NrFaktury",
    "SprzedawcaNazwa",
    "SprzedawcaNip",
    "SprzedawcaAdres",
    "SprzedawcaKod",
    "SprzedawcaMiejscowosc",
    "NabywcaNazwa",
    "NabywcaNip",
    "NabywcaAdres",
    "NabywcaKod",
    "NabywcaMiejscowosc",
    "DataSprzedazy",
    "DataWystawienia",
    "TerminPlatnosci",
    "SposobPlatnosci",
    "Waluta",
    "RazemNetto",
    "RazemVAT",
    "RazemBrutto",
    "MiesiacKsiegowy",
    "KontoBankowe",
    "Zaplacono",
    "DataWplywu",
    "CzyNieKompletnaPozycja",
    "NettoWalutaPodstawowa",
    "BruttoWalutaPodstawowa",
    "VatWalutaPodstawowa",
    "NrZamowienia",
    "DataZamowienia",
    "Kategoria",
    "KategoriaId",
    "CategoryDesc",
    "KursWaluty",
    "Korygujaca",
    "FakturaKorygowana"
})
public class Attributes {

    // A key is bound through three annotations that must carry the same string: this field, its
    // getter and its setter. Renaming a key means changing all three and the order list, or
    // Jackson may treat the differing names as separate properties.
    @JsonProperty("NrFaktury")
    private NrFaktury nrFaktury;
    @JsonProperty("SprzedawcaNazwa")
    private SprzedawcaNazwa sprzedawcaNazwa;
    @JsonProperty("SprzedawcaNip")
    private SprzedawcaNip sprzedawcaNip;
    @JsonProperty("SprzedawcaAdres")
    private SprzedawcaAdres sprzedawcaAdres;
    @JsonProperty("SprzedawcaKod")
    private SprzedawcaKod sprzedawcaKod;
    @JsonProperty("SprzedawcaMiejscowosc")
    private SprzedawcaMiejscowosc sprzedawcaMiejscowosc;
    @JsonProperty("NabywcaNazwa")
    private NabywcaNazwa nabywcaNazwa;
    @JsonProperty("NabywcaNip")
    private NabywcaNip nabywcaNip;
    @JsonProperty("NabywcaAdres")
    private NabywcaAdres nabywcaAdres;
    @JsonProperty("NabywcaKod")
    private NabywcaKod nabywcaKod;
    @JsonProperty("NabywcaMiejscowosc")
    private NabywcaMiejscowosc nabywcaMiejscowosc;
    @JsonProperty("DataSprzedazy")
    private DataSprzedazy dataSprzedazy;
    @JsonProperty("DataWystawienia")
    private DataWystawienia dataWystawienia;
    @JsonProperty("TerminPlatnosci")
    private TerminPlatnosci terminPlatnosci;
    @JsonProperty("SposobPlatnosci")
    private SposobPlatnosci sposobPlatnosci;
    @JsonProperty("Waluta")
    private Waluta waluta;
    @JsonProperty("RazemNetto")
    private RazemNetto razemNetto;
    @JsonProperty("RazemVAT")
    private RazemVAT razemVAT;
    @JsonProperty("RazemBrutto")
    private RazemBrutto razemBrutto;
    @JsonProperty("MiesiacKsiegowy")
    private MiesiacKsiegowy miesiacKsiegowy;
    @JsonProperty("KontoBankowe")
    private KontoBankowe kontoBankowe;
    @JsonProperty("Zaplacono")
    private Zaplacono zaplacono;
    @JsonProperty("DataWplywu")
    private DataWplywu dataWplywu;
    @JsonProperty("CzyNieKompletnaPozycja")
    private CzyNieKompletnaPozycja czyNieKompletnaPozycja;
    @JsonProperty("NettoWalutaPodstawowa")
    private NettoWalutaPodstawowa nettoWalutaPodstawowa;
    @JsonProperty("BruttoWalutaPodstawowa")
    private BruttoWalutaPodstawowa bruttoWalutaPodstawowa;
    @JsonProperty("VatWalutaPodstawowa")
    private VatWalutaPodstawowa vatWalutaPodstawowa;
    @JsonProperty("NrZamowienia")
    private NrZamowienia nrZamowienia;
    @JsonProperty("DataZamowienia")
    private DataZamowienia dataZamowienia;
    // These three keys are bound as plain Strings, unlike the neighbouring keys, which each have
    // their own type. A JSON object or array under these keys therefore cannot be read into them
    // the way a scalar can.
    @JsonProperty("Kategoria")
    private String kategoria;
    @JsonProperty("KategoriaId")
    private String kategoriaId;
    @JsonProperty("CategoryDesc")
    private String categoryDesc;
    @JsonProperty("KursWaluty")
    private KursWaluty kursWaluty;
    @JsonProperty("Korygujaca")
    private Korygujaca korygujaca;
    @JsonProperty("FakturaKorygowana")
    private FakturaKorygowana fakturaKorygowana;
    // PrzyczynaKorekty does not appear in @JsonPropertyOrder. Jackson therefore writes it after
    // all the listed properties, not next to Korygujaca and FakturaKorygowana.
    @JsonProperty("PrzyczynaKorekty")
    private PrzyczynaKorekty przyczynaKorekty;

    // @JsonIgnore keeps the map itself from being written as a property named
    // additionalProperties, so only its entries appear, through the any-getter. The map is created
    // eagerly so that setAdditionalProperty never sees null. Because it is a HashMap, a repeated
    // unknown key keeps only its last value and entry order is not preserved.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // The getter repeats the field's @JsonProperty name. Jackson merges field, getter and setter
    // under that one name and uses the getter when writing.
    @JsonProperty("NrFaktury")
    public NrFaktury getNrFaktury() {
        return nrFaktury;
    }

    // Setters store the given reference as it is, with no check. Passing null clears the key from
    // serialized output because of NON_NULL.
    @JsonProperty("NrFaktury")
    public void setNrFaktury(NrFaktury nrFaktury) {
        this.nrFaktury = nrFaktury;
    }

    // Each getter returns null until the key has been read or its setter called. Callers must
    // handle null for any key missing from the input.
    @JsonProperty("SprzedawcaNazwa")
    public SprzedawcaNazwa getSprzedawcaNazwa() {
        return sprzedawcaNazwa;
    }

    @JsonProperty("SprzedawcaNazwa")
    public void setSprzedawcaNazwa(SprzedawcaNazwa sprzedawcaNazwa) {
        this.sprzedawcaNazwa = sprzedawcaNazwa;
    }

    @JsonProperty("SprzedawcaNip")
    public SprzedawcaNip getSprzedawcaNip() {
        return sprzedawcaNip;
    }

    @JsonProperty("SprzedawcaNip")
    public void setSprzedawcaNip(SprzedawcaNip sprzedawcaNip) {
        this.sprzedawcaNip = sprzedawcaNip;
    }

    @JsonProperty("SprzedawcaAdres")
    public SprzedawcaAdres getSprzedawcaAdres() {
        return sprzedawcaAdres;
    }

    @JsonProperty("SprzedawcaAdres")
    public void setSprzedawcaAdres(SprzedawcaAdres sprzedawcaAdres) {
        this.sprzedawcaAdres = sprzedawcaAdres;
    }

    @JsonProperty("SprzedawcaKod")
    public SprzedawcaKod getSprzedawcaKod() {
        return sprzedawcaKod;
    }

    @JsonProperty("SprzedawcaKod")
    public void setSprzedawcaKod(SprzedawcaKod sprzedawcaKod) {
        this.sprzedawcaKod = sprzedawcaKod;
    }

    @JsonProperty("SprzedawcaMiejscowosc")
    public SprzedawcaMiejscowosc getSprzedawcaMiejscowosc() {
        return sprzedawcaMiejscowosc;
    }

    @JsonProperty("SprzedawcaMiejscowosc")
    public void setSprzedawcaMiejscowosc(SprzedawcaMiejscowosc sprzedawcaMiejscowosc) {
        this.sprzedawcaMiejscowosc = sprzedawcaMiejscowosc;
    }

    @JsonProperty("NabywcaNazwa")
    public NabywcaNazwa getNabywcaNazwa() {
        return nabywcaNazwa;
    }

    @JsonProperty("NabywcaNazwa")
    public void setNabywcaNazwa(NabywcaNazwa nabywcaNazwa) {
        this.nabywcaNazwa = nabywcaNazwa;
    }

    @JsonProperty("NabywcaNip")
    public NabywcaNip getNabywcaNip() {
        return nabywcaNip;
    }

    @JsonProperty("NabywcaNip")
    public void setNabywcaNip(NabywcaNip nabywcaNip) {
        this.nabywcaNip = nabywcaNip;
    }

    @JsonProperty("NabywcaAdres")
    public NabywcaAdres getNabywcaAdres() {
        return nabywcaAdres;
    }

    @JsonProperty("NabywcaAdres")
    public void setNabywcaAdres(NabywcaAdres nabywcaAdres) {
        this.nabywcaAdres = nabywcaAdres;
    }

    @JsonProperty("NabywcaKod")
    public NabywcaKod getNabywcaKod() {
        return nabywcaKod;
    }

    @JsonProperty("NabywcaKod")
    public void setNabywcaKod(NabywcaKod nabywcaKod) {
        this.nabywcaKod = nabywcaKod;
    }

    @JsonProperty("NabywcaMiejscowosc")
    public NabywcaMiejscowosc getNabywcaMiejscowosc() {
        return nabywcaMiejscowosc;
    }

    @JsonProperty("NabywcaMiejscowosc")
    public void setNabywcaMiejscowosc(NabywcaMiejscowosc nabywcaMiejscowosc) {
        this.nabywcaMiejscowosc = nabywcaMiejscowosc;
    }

    // The date keys are held in their own types, so whatever date parsing or formatting happens
    // lies in those types, not in this class.
    @JsonProperty("DataSprzedazy")
    public DataSprzedazy getDataSprzedazy() {
        return dataSprzedazy;
    }

    @JsonProperty("DataSprzedazy")
    public void setDataSprzedazy(DataSprzedazy dataSprzedazy) {
        this.dataSprzedazy = dataSprzedazy;
    }

    @JsonProperty("DataWystawienia")
    public DataWystawienia getDataWystawienia() {
        return dataWystawienia;
    }

    @JsonProperty("DataWystawienia")
    public void setDataWystawienia(DataWystawienia dataWystawienia) {
        this.dataWystawienia = dataWystawienia;
    }

    @JsonProperty("TerminPlatnosci")
    public TerminPlatnosci getTerminPlatnosci() {
        return terminPlatnosci;
    }

    @JsonProperty("TerminPlatnosci")
    public void setTerminPlatnosci(TerminPlatnosci terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    @JsonProperty("SposobPlatnosci")
    public SposobPlatnosci getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    @JsonProperty("SposobPlatnosci")
    public void setSposobPlatnosci(SposobPlatnosci sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    @JsonProperty("Waluta")
    public Waluta getWaluta() {
        return waluta;
    }

    @JsonProperty("Waluta")
    public void setWaluta(Waluta waluta) {
        this.waluta = waluta;
    }

    // Each total is stored independently. Nothing in this class ties RazemNetto, RazemVAT and
    // RazemBrutto together, so keeping them consistent rests with whoever sets them.
    @JsonProperty("RazemNetto")
    public RazemNetto getRazemNetto() {
        return razemNetto;
    }

    @JsonProperty("RazemNetto")
    public void setRazemNetto(RazemNetto razemNetto) {
        this.razemNetto = razemNetto;
    }

    @JsonProperty("RazemVAT")
    public RazemVAT getRazemVAT() {
        return razemVAT;
    }

    @JsonProperty("RazemVAT")
    public void setRazemVAT(RazemVAT razemVAT) {
        this.razemVAT = razemVAT;
    }

    @JsonProperty("RazemBrutto")
    public RazemBrutto getRazemBrutto() {
        return razemBrutto;
    }

    @JsonProperty("RazemBrutto")
    public void setRazemBrutto(RazemBrutto razemBrutto) {
        this.razemBrutto = razemBrutto;
    }

    @JsonProperty("MiesiacKsiegowy")
    public MiesiacKsiegowy getMiesiacKsiegowy() {
        return miesiacKsiegowy;
    }

    @JsonProperty("MiesiacKsiegowy")
    public void setMiesiacKsiegowy(MiesiacKsiegowy miesiacKsiegowy) {
        this.miesiacKsiegowy = miesiacKsiegowy;
    }

    @JsonProperty("KontoBankowe")
    public KontoBankowe getKontoBankowe() {
        return kontoBankowe;
    }

    @JsonProperty("KontoBankowe")
    public void setKontoBankowe(KontoBankowe kontoBankowe) {
        this.kontoBankowe = kontoBankowe;
    }

    @JsonProperty("Zaplacono")
    public Zaplacono getZaplacono() {
        return zaplacono;
    }

    @JsonProperty("Zaplacono")
    public void setZaplacono(Zaplacono zaplacono) {
        this.zaplacono = zaplacono;
    }

    @JsonProperty("DataWplywu")
    public DataWplywu getDataWplywu() {
        return dataWplywu;
    }

    @JsonProperty("DataWplywu")
    public void setDataWplywu(DataWplywu dataWplywu) {
        this.dataWplywu = dataWplywu;
    }

    @JsonProperty("CzyNieKompletnaPozycja")
    public CzyNieKompletnaPozycja getCzyNieKompletnaPozycja() {
        return czyNieKompletnaPozycja;
    }

    @JsonProperty("CzyNieKompletnaPozycja")
    public void setCzyNieKompletnaPozycja(CzyNieKompletnaPozycja czyNieKompletnaPozycja) {
        this.czyNieKompletnaPozycja = czyNieKompletnaPozycja;
    }

    // The base-currency figures are separate properties from the totals and from KursWaluty. This
    // class does not derive one from another.
    @JsonProperty("NettoWalutaPodstawowa")
    public NettoWalutaPodstawowa getNettoWalutaPodstawowa() {
        return nettoWalutaPodstawowa;
    }

    @JsonProperty("NettoWalutaPodstawowa")
    public void setNettoWalutaPodstawowa(NettoWalutaPodstawowa nettoWalutaPodstawowa) {
        this.nettoWalutaPodstawowa = nettoWalutaPodstawowa;
    }

    @JsonProperty("BruttoWalutaPodstawowa")
    public BruttoWalutaPodstawowa getBruttoWalutaPodstawowa() {
        return bruttoWalutaPodstawowa;
    }

    @JsonProperty("BruttoWalutaPodstawowa")
    public void setBruttoWalutaPodstawowa(BruttoWalutaPodstawowa bruttoWalutaPodstawowa) {
        this.bruttoWalutaPodstawowa = bruttoWalutaPodstawowa;
    }

    @JsonProperty("VatWalutaPodstawowa")
    public VatWalutaPodstawowa getVatWalutaPodstawowa() {
        return vatWalutaPodstawowa;
    }

    @JsonProperty("VatWalutaPodstawowa")
    public void setVatWalutaPodstawowa(VatWalutaPodstawowa vatWalutaPodstawowa) {
        this.vatWalutaPodstawowa = vatWalutaPodstawowa;
    }

    @JsonProperty("NrZamowienia")
    public NrZamowienia getNrZamowienia() {
        return nrZamowienia;
    }

    @JsonProperty("NrZamowienia")
    public void setNrZamowienia(NrZamowienia nrZamowienia) {
        this.nrZamowienia = nrZamowienia;
    }

    @JsonProperty("DataZamowienia")
    public DataZamowienia getDataZamowienia() {
        return dataZamowienia;
    }

    @JsonProperty("DataZamowienia")
    public void setDataZamowienia(DataZamowienia dataZamowienia) {
        this.dataZamowienia = dataZamowienia;
    }

    // Kategoria and KategoriaId are separate Strings with no link enforced here, so setting one
    // does not update the other.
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

    @JsonProperty("KursWaluty")
    public KursWaluty getKursWaluty() {
        return kursWaluty;
    }

    @JsonProperty("KursWaluty")
    public void setKursWaluty(KursWaluty kursWaluty) {
        this.kursWaluty = kursWaluty;
    }

    // Korygujaca, FakturaKorygowana and PrzyczynaKorekty are three independent properties. Any of
    // them may be present or absent on its own.
    @JsonProperty("Korygujaca")
    public Korygujaca getKorygujaca() {
        return korygujaca;
    }

    @JsonProperty("Korygujaca")
    public void setKorygujaca(Korygujaca korygujaca) {
        this.korygujaca = korygujaca;
    }

    @JsonProperty("FakturaKorygowana")
    public FakturaKorygowana getFakturaKorygowana() {
        return fakturaKorygowana;
    }

    @JsonProperty("FakturaKorygowana")
    public void setFakturaKorygowana(FakturaKorygowana fakturaKorygowana) {
        this.fakturaKorygowana = fakturaKorygowana;
    }

    @JsonProperty("PrzyczynaKorekty")
    public PrzyczynaKorekty getPrzyczynaKorekty() {
        return przyczynaKorekty;
    }

    @JsonProperty("PrzyczynaKorekty")
    public void setPrzyczynaKorekty(PrzyczynaKorekty przyczynaKorekty) {
        this.przyczynaKorekty = przyczynaKorekty;
    }

    // The reflection-based string includes every declared field and the additionalProperties map.
    // Nested values print through their own toString, so the output depends on those types.
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    // When writing, each map entry becomes a top-level key after the declared properties. For
    // example, reading {"NrFaktury": {...}, "Extra": 5} and writing it back gives NrFaktury first
    // and "Extra": 5 last. The live map is returned, so changes a caller makes to it alter later
    // output.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each input key with no matching declared property. The value arrives
    // untyped: a Map for a JSON object, a List for an array, or a String, Number, Boolean or null
    // for scalars. A repeated name overwrites the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
