/*
 * Copies the attributes of an OcrResult into an OcrData object field by field. Most attributes are
 * wrapper objects read through getValue(): a missing wrapper yields "", while a present wrapper's
 * value is copied even when it is null. Category description, category, category id and
 * description are plain values, defaulted to "" when null. Two attributes get special conversions,
 * and finally the target is marked processed with the current time.
 */
package com.valdador.plusocr.utils;

import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.invoicedata.OcrResult;

import java.util.Date;

public class OcrDataMapper {

    private OcrDataMapper() {
    }

    /**
     * Fills ocrDataObject in place. Both data and its attributes must be non-null, because
     * getAttributes() is dereferenced for every field and a null attributes object throws on the
     * first assignment.
     */
    public static void map(final OcrResult data, final OcrData ocrDataObject) {

        // set attributes
        ocrDataObject.setBruttoWalutaPodstawowa(data.getAttributes().getBruttoWalutaPodstawowa()!=null?data.getAttributes().getBruttoWalutaPodstawowa().getValue():"");
        // This attribute is a plain value, so it is copied directly, without getValue().
        ocrDataObject.setCategoryDesc(data.getAttributes().getCategoryDesc()!=null?data.getAttributes().getCategoryDesc():"");
        ocrDataObject.setCzyNiekompletnaPozycja(data.getAttributes().getCzyNieKompletnaPozycja()!=null?data.getAttributes().getCzyNieKompletnaPozycja().getValue():"");
        ocrDataObject.setDataSprzedazy(data.getAttributes().getDataSprzedazy()!=null?data.getAttributes().getDataSprzedazy().getValue():"");
        ocrDataObject.setDataWplywu(data.getAttributes().getDataWplywu()!=null?data.getAttributes().getDataWplywu().getValue():"");
        ocrDataObject.setDataWystawienia(data.getAttributes().getDataWystawienia()!=null?data.getAttributes().getDataWystawienia().getValue():"");

        // A value of "0" is stored as "", the same as a missing attribute. A null value passes
        // through like the other wrappers.
        if(data.getAttributes().getFakturaKorygowana()!=null) {
            // "0".equals(...) tolerates a null value, which takes the else branch.
            if ("0".equals(data.getAttributes().getFakturaKorygowana().getValue())) {
                ocrDataObject.setFakturaKorygowana("");
            } else {
                ocrDataObject.setFakturaKorygowana(data.getAttributes().getFakturaKorygowana().getValue());
            }
        }else{
            ocrDataObject.setFakturaKorygowana("");
        }

        // Category and category id are plain values like the category description, not wrappers.
        ocrDataObject.setKategoria(data.getAttributes().getKategoria()!=null?data.getAttributes().getKategoria():"");
        ocrDataObject.setKategoriaId(data.getAttributes().getKategoriaId()!=null?data.getAttributes().getKategoriaId():"");
        ocrDataObject.setKontoBankowe(data.getAttributes().getKontoBankowe()!=null?data.getAttributes().getKontoBankowe().getValue():"");

        // Converted to a label: "0" becomes "Nie", any other value becomes "Tak", and a missing
        // attribute or a null value becomes "".
        if(data.getAttributes().getKorygujaca()!=null && data.getAttributes().getKorygujaca().getValue()!=null) {
            // The outer condition has already ruled out a null value, so calling equals on it
            // cannot throw here.
            if (data.getAttributes().getKorygujaca().getValue().equals("0")) {
                ocrDataObject.setKorygujaca("Nie");
            } else {
                ocrDataObject.setKorygujaca("Tak");
            }
        }else{
            ocrDataObject.setKorygujaca("");
        }

        ocrDataObject.setKursWaluty(data.getAttributes().getKursWaluty()!=null?data.getAttributes().getKursWaluty().getValue():"");
        ocrDataObject.setMiesiacKsiegowy(data.getAttributes().getMiesiacKsiegowy()!=null?data.getAttributes().getMiesiacKsiegowy().getValue():"");
        ocrDataObject.setNabywcaAdres(data.getAttributes().getNabywcaAdres()!=null?data.getAttributes().getNabywcaAdres().getValue():"");
        ocrDataObject.setNabywcaKod(data.getAttributes().getNabywcaKod()!=null?data.getAttributes().getNabywcaKod().getValue():"");
        ocrDataObject.setNabywcaMiejscowosc(data.getAttributes().getNabywcaMiejscowosc()!=null?data.getAttributes().getNabywcaMiejscowosc().getValue():"");
        ocrDataObject.setNabywcaNazwa(data.getAttributes().getNabywcaNazwa()!=null?data.getAttributes().getNabywcaNazwa().getValue():"");
        ocrDataObject.setNabywcaNip(data.getAttributes().getNabywcaNip()!=null?data.getAttributes().getNabywcaNip().getValue():"");
        ocrDataObject.setNettoWalutaPodstawowa(data.getAttributes().getNettoWalutaPodstawowa()!=null?data.getAttributes().getNettoWalutaPodstawowa().getValue():"");
        ocrDataObject.setNrFaktury(data.getAttributes().getNrFaktury()!=null?data.getAttributes().getNrFaktury().getValue():"");
        ocrDataObject.setNrZamowienia(data.getAttributes().getNrZamowienia()!=null?data.getAttributes().getNrZamowienia().getValue():"");
        ocrDataObject.setPrzyczynaKorekty(data.getAttributes().getPrzyczynaKorekty()!=null?data.getAttributes().getPrzyczynaKorekty().getValue():"");
        ocrDataObject.setRazemBrutto(data.getAttributes().getRazemBrutto()!=null?data.getAttributes().getRazemBrutto().getValue():"");
        ocrDataObject.setRazemNetto(data.getAttributes().getRazemNetto()!=null?data.getAttributes().getRazemNetto().getValue():"");
        // The source getter is spelled getRazemVAT, while the target setter is setRazemVat.
        ocrDataObject.setRazemVat(data.getAttributes().getRazemVAT()!=null?data.getAttributes().getRazemVAT().getValue():"");
        ocrDataObject.setSposobPlatnosci(data.getAttributes().getSposobPlatnosci()!=null?data.getAttributes().getSposobPlatnosci().getValue():"");
        ocrDataObject.setSprzedawcaAdres(data.getAttributes().getSprzedawcaAdres()!=null?data.getAttributes().getSprzedawcaAdres().getValue():"");
        ocrDataObject.setSprzedawcaKod(data.getAttributes().getSprzedawcaKod()!=null?data.getAttributes().getSprzedawcaKod().getValue():"");
        ocrDataObject.setSprzedawcaMiejscowosc(data.getAttributes().getSprzedawcaMiejscowosc()!=null?data.getAttributes().getSprzedawcaMiejscowosc().getValue():"");
        ocrDataObject.setSprzedawcaNazwa(data.getAttributes().getSprzedawcaNazwa()!=null?data.getAttributes().getSprzedawcaNazwa().getValue():"");
        ocrDataObject.setSprzedawcaNip(data.getAttributes().getSprzedawcaNip()!=null?data.getAttributes().getSprzedawcaNip().getValue():"");
        ocrDataObject.setTerminPlatnosci(data.getAttributes().getTerminPlatnosci()!=null?data.getAttributes().getTerminPlatnosci().getValue():"");
        ocrDataObject.setVatWalutaPodstawowa(data.getAttributes().getVatWalutaPodstawowa()!=null?data.getAttributes().getVatWalutaPodstawowa().getValue():"");
        ocrDataObject.setWaluta(data.getAttributes().getWaluta()!=null?data.getAttributes().getWaluta().getValue():"");
        // The paid amount comes from the ZaplaconoKwota attribute but is stored through
        // setZaplacono, so the source and target names differ.
        ocrDataObject.setZaplacono(data.getAttributes().getZaplaconoKwota()!=null?data.getAttributes().getZaplaconoKwota().getValue():"");

        // set description
        ocrDataObject.setDescription(data.getDescription()!=null?data.getDescription():"");

        // set additional properties
        ocrDataObject.setJson(data.getJson());
        // The processed flag and a fresh Date are set on every call, so mapping the same target
        // again overwrites the earlier time.
        ocrDataObject.setProcessed(true);
        ocrDataObject.setProcessedAt(new Date());
        // This attribute is set after the processed flag, but it follows the same wrapper rule as
        // the other attributes.
        ocrDataObject.setPodzielonaPlatnosc(data.getAttributes().getPodzielonaPlatnosc()!=null?data.getAttributes().getPodzielonaPlatnosc().getValue():"");

    }
}
