/*
 * Stores one record per processId in the pm_ocr_data table: a long run of text values, a raw JSON
 * copy, two link values (docId, activityId), and processing and soft-delete flags. Every member is
 * a plain getter/setter pair with no validation or conversion, so numbers, dates and flags are
 * stored exactly as the caller passes them. PositionRow rows point at an instance through a
 * many-to-one link, while this class keeps no reference back to them. JPA property access is in
 * force, so the getters, not the fields, define the columns.
 */
package com.valdador.client.invoicedata;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "pm_ocr_data")
@SequenceGenerator(name = "pm_ocr_data_seq", sequenceName = "pm_ocr_data_seq")
public class OcrData {

    /**
     * Primitive long, so an instance that has not been persisted reads 0 rather than null. The
     * real value is assigned from the sequence when the entity is persisted.
     */
    private long id;

    /**
     * Declared unique through its getter, so saving a second row with the same non-null processId
     * fails with a constraint violation wherever the schema carries that constraint. Code that may
     * see the same process twice has to look up the existing row first.
     */
    private String processId;

    /**
     * All of these are Strings with default column mapping. Amounts, dates and flags are kept and
     * compared as text, and they are limited to the provider's default column length (255 under
     * Hibernate's defaults) unless the schema was built otherwise. Converting them to numbers or
     * dates is left to callers.
     */
    private String nrFaktury;
    private String sprzedawcaNazwa;
    private String sprzedawcaNip;
    private String sprzedawcaAdres;
    private String sprzedawcaKod;
    private String sprzedawcaMiejscowosc;
    private String nabywcaNazwa;
    private String nabywcaNip;
    private String nabywcaAdres;
    private String nabywcaKod;
    private String nabywcaMiejscowosc;
    private String dataSprzedazy;
    private String dataWystawienia;
    private String terminPlatnosci;
    private String sposobPlatnosci;
    private String waluta;
    private String razemNetto;
    private String razemVat;
    private String razemBrutto;
    private String miesiacKsiegowy;
    private String kontoBankowe;
    private String zaplacono;
    private String dataWplywu;
    private String czyNiekompletnaPozycja;
    private String nettoWalutaPodstawowa;
    private String bruttoWalutaPodstawowa;
    private String vatWalutaPodstawowa;
    private String nrZamowienia;
    private String kategoria;
    private String kategoriaId;
    private String categoryDesc;
    private String kursWaluty;
    private String korygujaca;
    private String fakturaKorygowana;
    private String przyczynaKorekty;
    private String description;
    /**
     * Mapped through getJson with a text column definition, so, unlike the other string columns,
     * it is not bound to the default varchar length.
     */
    private String json;

    /**
     * Set to the construction time for new instances. When a row is loaded, JPA calls setCreatedAt
     * with the stored value, so this default only reaches the database for entities built in code
     * and persisted without overriding it.
     */
    private Date createdAt = new Date();

    /**
     * Stored as a plain nullable number, not as a relationship, so no foreign key or loading of
     * another entity is involved.
     */
    private Long docId;

    private String activityId;

    /**
     * Both start as null, so "not yet processed" can be told apart from an explicit false. Callers
     * that test processed as a boolean must handle null before unboxing, or they get a
     * NullPointerException.
     */
    private Boolean processed;
    private Date processedAt;
    /**
     * Starts as false because its getter maps it to a non-null column. Marking a record deleted
     * through this flag leaves the row in place, so PositionRow's on-delete cascade does not fire
     * and its positions remain.
     */
    private Boolean isDeleted = false;


    /**
     * Ids come from the database sequence pm_ocr_data_seq. The generator sets no allocationSize,
     * so JPA's default block size governs how many ids are reserved per sequence call.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_ocr_data_seq")
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getDocId() {
        return docId;
    }

    public void setDocId(Long docId) {
        this.docId = docId;
    }

    public Boolean getProcessed() {
        return processed;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public Date getProcessedAt() {
        return processedAt;
    }

    public void setProcessedAt(Date processedAt) {
        this.processedAt = processedAt;
    }

    /**
     * nullable=false puts NOT NULL on the generated column, so calling setIsDeleted(null) on an
     * entity that is then saved leads to a failed write.
     */
    @Column(nullable = false)
    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    /**
     * unique=true adds a unique constraint on this column in the generated DDL; this is the rule
     * behind the processId field's comment.
     */
    @Column(unique = true)
    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    /**
     * columnDefinition is passed verbatim into the generated DDL, so the column type becomes text
     * on databases that accept that keyword, letting whole JSON documents fit.
     */
    @Column(columnDefinition = "text")
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getNrFaktury() {
        return nrFaktury;
    }

    public void setNrFaktury(String nrFaktury) {
        this.nrFaktury = nrFaktury;
    }

    public String getSprzedawcaNazwa() {
        return sprzedawcaNazwa;
    }

    public void setSprzedawcaNazwa(String sprzedawcaNazwa) {
        this.sprzedawcaNazwa = sprzedawcaNazwa;
    }

    public String getSprzedawcaNip() {
        return sprzedawcaNip;
    }

    public void setSprzedawcaNip(String sprzedawcaNip) {
        this.sprzedawcaNip = sprzedawcaNip;
    }

    public String getSprzedawcaAdres() {
        return sprzedawcaAdres;
    }

    public void setSprzedawcaAdres(String sprzedawcaAdres) {
        this.sprzedawcaAdres = sprzedawcaAdres;
    }

    public String getSprzedawcaKod() {
        return sprzedawcaKod;
    }

    public void setSprzedawcaKod(String sprzedawcaKod) {
        this.sprzedawcaKod = sprzedawcaKod;
    }

    public String getSprzedawcaMiejscowosc() {
        return sprzedawcaMiejscowosc;
    }

    public void setSprzedawcaMiejscowosc(String sprzedawcaMiejscowosc) {
        this.sprzedawcaMiejscowosc = sprzedawcaMiejscowosc;
    }

    public String getNabywcaNazwa() {
        return nabywcaNazwa;
    }

    public void setNabywcaNazwa(String nabywcaNazwa) {
        this.nabywcaNazwa = nabywcaNazwa;
    }

    public String getNabywcaNip() {
        return nabywcaNip;
    }

    public void setNabywcaNip(String nabywcaNip) {
        this.nabywcaNip = nabywcaNip;
    }

    public String getNabywcaAdres() {
        return nabywcaAdres;
    }

    public void setNabywcaAdres(String nabywcaAdres) {
        this.nabywcaAdres = nabywcaAdres;
    }

    public String getNabywcaKod() {
        return nabywcaKod;
    }

    public void setNabywcaKod(String nabywcaKod) {
        this.nabywcaKod = nabywcaKod;
    }

    public String getNabywcaMiejscowosc() {
        return nabywcaMiejscowosc;
    }

    public void setNabywcaMiejscowosc(String nabywcaMiejscowosc) {
        this.nabywcaMiejscowosc = nabywcaMiejscowosc;
    }

    public String getDataSprzedazy() {
        return dataSprzedazy;
    }

    public void setDataSprzedazy(String dataSprzedazy) {
        this.dataSprzedazy = dataSprzedazy;
    }

    public String getDataWystawienia() {
        return dataWystawienia;
    }

    public void setDataWystawienia(String dataWystawienia) {
        this.dataWystawienia = dataWystawienia;
    }

    public String getTerminPlatnosci() {
        return terminPlatnosci;
    }

    public void setTerminPlatnosci(String terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    public String getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    public void setSposobPlatnosci(String sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    public String getWaluta() {
        return waluta;
    }

    public void setWaluta(String waluta) {
        this.waluta = waluta;
    }

    public String getRazemNetto() {
        return razemNetto;
    }

    public void setRazemNetto(String razemNetto) {
        this.razemNetto = razemNetto;
    }

    public String getRazemVat() {
        return razemVat;
    }

    public void setRazemVat(String razemVat) {
        this.razemVat = razemVat;
    }

    public String getRazemBrutto() {
        return razemBrutto;
    }

    public void setRazemBrutto(String razemBrutto) {
        this.razemBrutto = razemBrutto;
    }

    public String getMiesiacKsiegowy() {
        return miesiacKsiegowy;
    }

    public void setMiesiacKsiegowy(String miesiacKsiegowy) {
        this.miesiacKsiegowy = miesiacKsiegowy;
    }

    public String getKontoBankowe() {
        return kontoBankowe;
    }

    public void setKontoBankowe(String kontoBankowe) {
        this.kontoBankowe = kontoBankowe;
    }

    public String getZaplacono() {
        return zaplacono;
    }

    public void setZaplacono(String zaplacono) {
        this.zaplacono = zaplacono;
    }

    public String getDataWplywu() {
        return dataWplywu;
    }

    public void setDataWplywu(String dataWplywu) {
        this.dataWplywu = dataWplywu;
    }

    public String getCzyNiekompletnaPozycja() {
        return czyNiekompletnaPozycja;
    }

    public void setCzyNiekompletnaPozycja(String czyNiekompletnaPozycja) {
        this.czyNiekompletnaPozycja = czyNiekompletnaPozycja;
    }

    public String getNettoWalutaPodstawowa() {
        return nettoWalutaPodstawowa;
    }

    public void setNettoWalutaPodstawowa(String nettoWalutaPodstawowa) {
        this.nettoWalutaPodstawowa = nettoWalutaPodstawowa;
    }

    public String getBruttoWalutaPodstawowa() {
        return bruttoWalutaPodstawowa;
    }

    public void setBruttoWalutaPodstawowa(String bruttoWalutaPodstawowa) {
        this.bruttoWalutaPodstawowa = bruttoWalutaPodstawowa;
    }

    public String getVatWalutaPodstawowa() {
        return vatWalutaPodstawowa;
    }

    public void setVatWalutaPodstawowa(String vatWalutaPodstawowa) {
        this.vatWalutaPodstawowa = vatWalutaPodstawowa;
    }

    public String getNrZamowienia() {
        return nrZamowienia;
    }

    public void setNrZamowienia(String nrZamowienia) {
        this.nrZamowienia = nrZamowienia;
    }

    public String getKategoria() {
        return kategoria;
    }

    public void setKategoria(String kategoria) {
        this.kategoria = kategoria;
    }

    public String getKategoriaId() {
        return kategoriaId;
    }

    public void setKategoriaId(String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    public String getKursWaluty() {
        return kursWaluty;
    }

    public void setKursWaluty(String kursWaluty) {
        this.kursWaluty = kursWaluty;
    }

    public String getKorygujaca() {
        return korygujaca;
    }

    public void setKorygujaca(String korygujaca) {
        this.korygujaca = korygujaca;
    }

    public String getFakturaKorygowana() {
        return fakturaKorygowana;
    }

    public void setFakturaKorygowana(String fakturaKorygowana) {
        this.fakturaKorygowana = fakturaKorygowana;
    }

    public String getPrzyczynaKorekty() {
        return przyczynaKorekty;
    }

    public void setPrzyczynaKorekty(String przyczynaKorekty) {
        this.przyczynaKorekty = przyczynaKorekty;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
