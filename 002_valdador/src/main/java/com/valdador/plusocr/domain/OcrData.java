/*
 * JPA entity mapped to table pm_ocr_data that holds one record of extracted document fields, all
 * stored as strings, together with fields for processing state and a soft-delete flag. Every
 * mapping annotation sits on a getter, so the provider uses property access and maps each
 * getter/setter pair as a column. Ids are drawn from the sequence pm_ocr_data_seq. createdAt and
 * isDeleted receive defaults whenever an instance is built with new, while processed and
 * processedAt stay null until a caller sets them.
 */
package com.valdador.plusocr.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "pm_ocr_data")
@SequenceGenerator(name = "pm_ocr_data_seq", sequenceName = "pm_ocr_data_seq")
public class OcrData {
    /**
     * Primitive long, so a new unsaved instance holds 0 rather than null until the sequence
     * assigns a value on save.
     */
    private long id;
    private String processId;

    /**
     * Every field from here down to podzielonaPlatnosc is a String whatever it holds, so values
     * are stored as given without any parsing or type checks on save or load.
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
    private String json;

    private String podzielonaPlatnosc;

    /**
     * Set to the moment the object is constructed; a row loaded from the database overwrites it
     * through setCreatedAt, so the default only takes effect for newly created records.
     */
    private Date createdAt = new Date();
    private Long docId;
    private String activityId;
    /**
     * Boxed with no default, so a new record stores null here, and in SQL a null never matches a
     * comparison with false.
     */
    private Boolean processed;
    private Date processedAt;
    /**
     * Starts as false, and the NOT NULL column declared on getIsDeleted means that setting null
     * before a save makes that save fail.
     */
    private Boolean isDeleted = false;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_ocr_data_seq")
    public long getId() {
        return id;
    }

    /**
     * Normally left to the sequence generator; a nonzero id on a new object can make Hibernate
     * treat it as an already persisted row.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * A plain nullable numeric column, not a relation mapped to another entity.
     */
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

    /**
     * Nothing in this class ties this date to the processed flag, so callers must keep the two in
     * step.
     */
    public Date getProcessedAt() {
        return processedAt;
    }

    public void setProcessedAt(Date processedAt) {
        this.processedAt = processedAt;
    }

	/**
	 * nullable = false adds a NOT NULL constraint when the schema is generated, and the field
	 * initialiser supplies false for new objects.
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

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    @Lob
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getPodzielonaPlatnosc() {
        return podzielonaPlatnosc;
    }

    public void setPodzielonaPlatnosc(String podzielonaPlatnosc) {
        this.podzielonaPlatnosc = podzielonaPlatnosc;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Lets a loaded row replace the creation time that the field initialiser filled in.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Lob
    public String getNrFaktury() {
        return nrFaktury;
    }

    public void setNrFaktury(String nrFaktury) {
        this.nrFaktury = nrFaktury;
    }

    @Lob
    public String getSprzedawcaNazwa() {
        return sprzedawcaNazwa;
    }

    public void setSprzedawcaNazwa(String sprzedawcaNazwa) {
        this.sprzedawcaNazwa = sprzedawcaNazwa;
    }

    @Lob
    public String getSprzedawcaNip() {
        return sprzedawcaNip;
    }

    public void setSprzedawcaNip(String sprzedawcaNip) {
        this.sprzedawcaNip = sprzedawcaNip;
    }

    @Lob
    public String getSprzedawcaAdres() {
        return sprzedawcaAdres;
    }

    public void setSprzedawcaAdres(String sprzedawcaAdres) {
        this.sprzedawcaAdres = sprzedawcaAdres;
    }

    @Lob
    public String getSprzedawcaKod() {
        return sprzedawcaKod;
    }

    public void setSprzedawcaKod(String sprzedawcaKod) {
        this.sprzedawcaKod = sprzedawcaKod;
    }

    @Lob
    public String getSprzedawcaMiejscowosc() {
        return sprzedawcaMiejscowosc;
    }

    public void setSprzedawcaMiejscowosc(String sprzedawcaMiejscowosc) {
        this.sprzedawcaMiejscowosc = sprzedawcaMiejscowosc;
    }

    @Lob
    public String getNabywcaNazwa() {
        return nabywcaNazwa;
    }

    public void setNabywcaNazwa(String nabywcaNazwa) {
        this.nabywcaNazwa = nabywcaNazwa;
    }

    @Lob
    public String getNabywcaNip() {
        return nabywcaNip;
    }

    public void setNabywcaNip(String nabywcaNip) {
        this.nabywcaNip = nabywcaNip;
    }

    @Lob
    public String getNabywcaAdres() {
        return nabywcaAdres;
    }

    public void setNabywcaAdres(String nabywcaAdres) {
        this.nabywcaAdres = nabywcaAdres;
    }

    @Lob
    public String getNabywcaKod() {
        return nabywcaKod;
    }

    public void setNabywcaKod(String nabywcaKod) {
        this.nabywcaKod = nabywcaKod;
    }

    @Lob
    public String getNabywcaMiejscowosc() {
        return nabywcaMiejscowosc;
    }

    public void setNabywcaMiejscowosc(String nabywcaMiejscowosc) {
        this.nabywcaMiejscowosc = nabywcaMiejscowosc;
    }

    @Lob
    public String getDataSprzedazy() {
        return dataSprzedazy;
    }

    public void setDataSprzedazy(String dataSprzedazy) {
        this.dataSprzedazy = dataSprzedazy;
    }

    @Lob
    public String getDataWystawienia() {
        return dataWystawienia;
    }

    public void setDataWystawienia(String dataWystawienia) {
        this.dataWystawienia = dataWystawienia;
    }

    @Lob
    public String getTerminPlatnosci() {
        return terminPlatnosci;
    }

    public void setTerminPlatnosci(String terminPlatnosci) {
        this.terminPlatnosci = terminPlatnosci;
    }

    @Lob
    public String getSposobPlatnosci() {
        return sposobPlatnosci;
    }

    public void setSposobPlatnosci(String sposobPlatnosci) {
        this.sposobPlatnosci = sposobPlatnosci;
    }

    @Lob
    public String getWaluta() {
        return waluta;
    }

    public void setWaluta(String waluta) {
        this.waluta = waluta;
    }

    @Lob
    public String getRazemNetto() {
        return razemNetto;
    }

    public void setRazemNetto(String razemNetto) {
        this.razemNetto = razemNetto;
    }

    @Lob
    public String getRazemVat() {
        return razemVat;
    }

    public void setRazemVat(String razemVat) {
        this.razemVat = razemVat;
    }

    @Lob
    public String getRazemBrutto() {
        return razemBrutto;
    }

    public void setRazemBrutto(String razemBrutto) {
        this.razemBrutto = razemBrutto;
    }

    @Lob
    public String getMiesiacKsiegowy() {
        return miesiacKsiegowy;
    }

    public void setMiesiacKsiegowy(String miesiacKsiegowy) {
        this.miesiacKsiegowy = miesiacKsiegowy;
    }

    @Lob
    public String getKontoBankowe() {
        return kontoBankowe;
    }

    public void setKontoBankowe(String kontoBankowe) {
        this.kontoBankowe = kontoBankowe;
    }

    @Lob
    public String getZaplacono() {
        return zaplacono;
    }

    public void setZaplacono(String zaplacono) {
        this.zaplacono = zaplacono;
    }

    @Lob
    public String getDataWplywu() {
        return dataWplywu;
    }

    public void setDataWplywu(String dataWplywu) {
        this.dataWplywu = dataWplywu;
    }

    @Lob
    public String getCzyNiekompletnaPozycja() {
        return czyNiekompletnaPozycja;
    }

    public void setCzyNiekompletnaPozycja(String czyNiekompletnaPozycja) {
        this.czyNiekompletnaPozycja = czyNiekompletnaPozycja;
    }

    @Lob
    public String getNettoWalutaPodstawowa() {
        return nettoWalutaPodstawowa;
    }

    public void setNettoWalutaPodstawowa(String nettoWalutaPodstawowa) {
        this.nettoWalutaPodstawowa = nettoWalutaPodstawowa;
    }

    @Lob
    public String getBruttoWalutaPodstawowa() {
        return bruttoWalutaPodstawowa;
    }

    public void setBruttoWalutaPodstawowa(String bruttoWalutaPodstawowa) {
        this.bruttoWalutaPodstawowa = bruttoWalutaPodstawowa;
    }

    @Lob
    public String getVatWalutaPodstawowa() {
        return vatWalutaPodstawowa;
    }

    public void setVatWalutaPodstawowa(String vatWalutaPodstawowa) {
        this.vatWalutaPodstawowa = vatWalutaPodstawowa;
    }

    @Lob
    public String getNrZamowienia() {
        return nrZamowienia;
    }

    public void setNrZamowienia(String nrZamowienia) {
        this.nrZamowienia = nrZamowienia;
    }

    @Lob
    public String getKategoria() {
        return kategoria;
    }

    public void setKategoria(String kategoria) {
        this.kategoria = kategoria;
    }

    @Lob
    public String getKategoriaId() {
        return kategoriaId;
    }

    public void setKategoriaId(String kategoriaId) {
        this.kategoriaId = kategoriaId;
    }

    @Lob
    public String getCategoryDesc() {
        return categoryDesc;
    }

    public void setCategoryDesc(String categoryDesc) {
        this.categoryDesc = categoryDesc;
    }

    @Lob
    public String getKursWaluty() {
        return kursWaluty;
    }

    public void setKursWaluty(String kursWaluty) {
        this.kursWaluty = kursWaluty;
    }

    @Lob
    public String getKorygujaca() {
        return korygujaca;
    }

    public void setKorygujaca(String korygujaca) {
        this.korygujaca = korygujaca;
    }

    @Lob
    public String getFakturaKorygowana() {
        return fakturaKorygowana;
    }

    public void setFakturaKorygowana(String fakturaKorygowana) {
        this.fakturaKorygowana = fakturaKorygowana;
    }

    @Lob
    public String getPrzyczynaKorekty() {
        return przyczynaKorekty;
    }

    public void setPrzyczynaKorekty(String przyczynaKorekty) {
        this.przyczynaKorekty = przyczynaKorekty;
    }

    @Lob
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
