/*
 * JPA entity for table pm_ocr_positions in which each row belongs to one OcrData record and stores
 * its values as @Lob strings. The link to the parent is many-to-one, ids come from
 * pm_ocr_positions_seq, and, as in OcrData, annotations on the getters select property access.
 */
package com.valdador.plusocr.domain;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = "pm_ocr_positions")
@SequenceGenerator(name = "pm_ocr_positions_seq", sequenceName = "pm_ocr_positions_seq")
public class PositionRow {
    /**
     * Primitive long, so 0 marks an instance that has not yet been saved.
     */
    private long id;
    /**
     * Because each field name is a lower-case p followed by a capital, the accessors are named
     * like getpNazwa, and property access takes its column names from those accessors, so renaming
     * them changes the columns.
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

    @ManyToOne
    @OnDelete(action = OnDeleteAction.CASCADE)
    public OcrData getData() {
        return data;
    }

    public void setData(OcrData data) {
        this.data = data;
    }

    @Lob
    public String getpNazwa() {
        return pNazwa;
    }

    public void setpNazwa(String pNazwa) {
        this.pNazwa = pNazwa;
    }

    @Lob
    public String getpIlosc() {
        return pIlosc;
    }

    public void setpIlosc(String pIlosc) {
        this.pIlosc = pIlosc;
    }

    @Lob
    public String getpJednostka() {
        return pJednostka;
    }

    public void setpJednostka(String pJednostka) {
        this.pJednostka = pJednostka;
    }

    @Lob
    public String getpCena() {
        return pCena;
    }

    public void setpCena(String pCena) {
        this.pCena = pCena;
    }

    @Lob
    public String getpNetto() {
        return pNetto;
    }

    public void setpNetto(String pNetto) {
        this.pNetto = pNetto;
    }

    @Lob
    public String getpBrutto() {
        return pBrutto;
    }

    public void setpBrutto(String pBrutto) {
        this.pBrutto = pBrutto;
    }

    @Lob
    public String getpStawkaVAT() {
        return pStawkaVAT;
    }

    public void setpStawkaVAT(String pStawkaVAT) {
        this.pStawkaVAT = pStawkaVAT;
    }

    @Lob
    public String getpVAT() {
        return pVAT;
    }

    public void setpVAT(String pVAT) {
        this.pVAT = pVAT;
    }
}
