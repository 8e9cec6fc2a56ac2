/*
 * Persists one row in table pm_ocr_positions with eight text values and a many-to-one link to the
 * OcrData record it belongs to. Ids come from sequence pm_ocr_positions_seq. As in OcrData, @Id on
 * getId puts the entity under property access, so the getters define the columns.
 */
package com.valdador.client.invoicedata;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "pm_ocr_positions")
@SequenceGenerator(name = "pm_ocr_positions_seq", sequenceName = "pm_ocr_positions_seq")
public class PositionRow {
    private long id;

    /**
     * The accessors are spelled getpNazwa and so on, with a lowercase p, so the derived property
     * name matches the field name. Renaming them in getPNazwa style would make the derived name
     * PNazwa and change the mapped property and column.
     */
    private String pNazwa;
    private String pIlosc;
    private String pJednostka;
    private String pCena;
    private String pNetto;
    private String pBrutto;
    private String pStawkaVAT;
    private String pVAT;

    private OcrData data;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "pm_ocr_positions_seq")
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Joined to OcrData by a foreign key. OnDelete CASCADE makes the generated DDL add ON DELETE
     * CASCADE, so deleting the parent row removes these rows in the database without Hibernate
     * loading them. Many-to-one fetches eagerly by JPA default, so loading a row also loads its
     * OcrData.
     */
    @ManyToOne
    @OnDelete(action = OnDeleteAction.CASCADE)
    public OcrData getData() {
        return data;
    }

    public void setData(OcrData data) {
        this.data = data;
    }

    public String getpNazwa() {
        return pNazwa;
    }

    public void setpNazwa(String pNazwa) {
        this.pNazwa = pNazwa;
    }

    public String getpIlosc() {
        return pIlosc;
    }

    public void setpIlosc(String pIlosc) {
        this.pIlosc = pIlosc;
    }

    public String getpJednostka() {
        return pJednostka;
    }

    public void setpJednostka(String pJednostka) {
        this.pJednostka = pJednostka;
    }

    public String getpCena() {
        return pCena;
    }

    public void setpCena(String pCena) {
        this.pCena = pCena;
    }

    public String getpNetto() {
        return pNetto;
    }

    public void setpNetto(String pNetto) {
        this.pNetto = pNetto;
    }

    public String getpBrutto() {
        return pBrutto;
    }

    public void setpBrutto(String pBrutto) {
        this.pBrutto = pBrutto;
    }

    public String getpStawkaVAT() {
        return pStawkaVAT;
    }

    public void setpStawkaVAT(String pStawkaVAT) {
        this.pStawkaVAT = pStawkaVAT;
    }

    public String getpVAT() {
        return pVAT;
    }

    public void setpVAT(String pVAT) {
        this.pVAT = pVAT;
    }
}
