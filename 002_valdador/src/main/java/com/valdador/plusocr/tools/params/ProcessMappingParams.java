/*
 * Holds the bindings for one mapping step: forty-five workflow Variable references and one Boolean
 * flag, each looked up once from a Parameters object by a fixed string key. The constructor is the
 * only code that reads Parameters, and it keeps no reference to it, so later setter calls change
 * only this object and never the parameters it was built from. Each getter returns the stored
 * reference as is, and each setter overwrites it without any check. No field depends on another,
 * so getters and setters can be called in any order and any number of times after construction.
 */
package com.valdador.plusocr.tools.params;

import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;

public class ProcessMappingParams {

    /**
     * Each Variable field is filled from the parameter whose key is the field's own name, spelled
     * exactly as declared. Renaming a field alone leaves its lookup key unchanged, and changing
     * only the key string makes the field read a different parameter. The declaration order
     * matches the order of lookups in the constructor but carries no meaning.
     */
    private Variable nr_faktury;
    private Variable sprzedawca_nazwa;
    private Variable sprzedawca_nip;
    private Variable sprzedawca_adres;
    private Variable sprzedawca_kod;
    private Variable sprzedawca_miejscowosc;
    private Variable nabywca_nazwa;
    private Variable nabywca_nip;
    private Variable nabywca_adres;
    private Variable nabywca_kod;
    private Variable nabywca_miejscowosc;
    private Variable data_sprzedazy;
    private Variable data_wystawienia;
    private Variable termin_platnosci;
    private Variable sposob_platnosci;
    private Variable waluta;
    private Variable razem_netto;
    private Variable razem_vat;
    private Variable razem_brutto;
    private Variable miesiac_ksiegowy;
    private Variable konto_bankowe;
    private Variable zaplacono;
    private Variable data_wplywu;
    private Variable czy_niekompletna_pozycja;
    private Variable netto_waluta_podstawowa;
    private Variable brutto_waluta_podstawowa;
    private Variable vat_waluta_podstawowa;
    private Variable nr_zamowienia;
    private Variable kategoria;
    /**
     * category_id and category_desc are looked up under their own keys, separately from kategoria,
     * so the three fields can hold three unrelated references or the same one, depending only on
     * what Parameters returns for each key.
     */
    private Variable category_id;
    private Variable category_desc;
    private Variable kurs_waluty;
    private Variable korygujaca;
    private Variable faktura_korygowana;
    private Variable przyczyna_korekty;
    private Variable description;
    /**
     * The pozycja_ fields hold one Variable reference each, just like the header fields above. The
     * class keeps no list, index or count for them, so any repetition over items has to be handled
     * by whatever code uses these references.
     */
    private Variable pozycja_nazwa;
    private Variable pozycja_ilosc;
    private Variable pozycja_jednostka;
    private Variable pozycja_cena;
    private Variable pozycja_netto;
    private Variable pozycja_brutto;
    private Variable pozycja_staw_vat;
    private Variable pozycja_vat;
    private Variable podzielona_platnosc;

    /**
     * This is the only field that is not a Variable. As a boxed Boolean it can hold null, and
     * using it directly in a condition or assigning it to a primitive boolean while it is null
     * throws NullPointerException.
     */
    private Boolean interrupt;


	/**
	 * Performs forty-six lookups in a row, one per field, and never compares, combines or
	 * validates the results. Whatever Parameters.get returns for a key, null included, is stored
	 * unchanged. An exception thrown by any lookup ends construction at that point, so no partly
	 * built object is handed to the caller.
	 */
	public ProcessMappingParams(Parameters parameters) {
		// The key string is the literal field name. For example, this line requests "nr_faktury"
		// as a Variable and stores the result in nr_faktury.
		this.nr_faktury = parameters.get("nr_faktury", Variable.class);
		this.sprzedawca_nazwa = parameters.get("sprzedawca_nazwa", Variable.class);
		this.sprzedawca_nip = parameters.get("sprzedawca_nip", Variable.class);
		this.sprzedawca_adres =  parameters.get("sprzedawca_adres", Variable.class);
		this.sprzedawca_kod = parameters.get("sprzedawca_kod", Variable.class);
		this.sprzedawca_miejscowosc = parameters.get("sprzedawca_miejscowosc", Variable.class);
		this.nabywca_nazwa = parameters.get("nabywca_nazwa", Variable.class);
		this.nabywca_nip = parameters.get("nabywca_nip", Variable.class);
		this.nabywca_adres = parameters.get("nabywca_adres", Variable.class);
		this.nabywca_kod = parameters.get("nabywca_kod", Variable.class);
		this.nabywca_miejscowosc = parameters.get("nabywca_miejscowosc", Variable.class);
		this.data_sprzedazy = parameters.get("data_sprzedazy", Variable.class);
		this.data_wystawienia = parameters.get("data_wystawienia", Variable.class);
		this.termin_platnosci = parameters.get("termin_platnosci", Variable.class);
		this.sposob_platnosci = parameters.get("sposob_platnosci", Variable.class);
		this.waluta = parameters.get("waluta", Variable.class);
		this.razem_netto = parameters.get("razem_netto", Variable.class);
		this.razem_vat = parameters.get("razem_vat", Variable.class);
		this.razem_brutto = parameters.get("razem_brutto", Variable.class);
		this.miesiac_ksiegowy = parameters.get("miesiac_ksiegowy", Variable.class);
		this.konto_bankowe = parameters.get("konto_bankowe", Variable.class);
		this.zaplacono = parameters.get("zaplacono", Variable.class);
		this.data_wplywu = parameters.get("data_wplywu", Variable.class);
		this.czy_niekompletna_pozycja = parameters.get("czy_niekompletna_pozycja", Variable.class);
		this.netto_waluta_podstawowa = parameters.get("netto_waluta_podstawowa", Variable.class);
		this.brutto_waluta_podstawowa = parameters.get("brutto_waluta_podstawowa", Variable.class);
		this.vat_waluta_podstawowa = parameters.get("vat_waluta_podstawowa", Variable.class);
		this.nr_zamowienia = parameters.get("nr_zamowienia", Variable.class);
		this.kategoria = parameters.get("kategoria", Variable.class);
		this.category_id = parameters.get("category_id", Variable.class);
		this.category_desc = parameters.get("category_desc", Variable.class);
		this.kurs_waluty = parameters.get("kurs_waluty", Variable.class);
		this.korygujaca = parameters.get("korygujaca", Variable.class);
		this.faktura_korygowana = parameters.get("faktura_korygowana", Variable.class);
		this.przyczyna_korekty = parameters.get("przyczyna_korekty", Variable.class);
		this.description = parameters.get("description", Variable.class);
		this.pozycja_nazwa = parameters.get("pozycja_nazwa", Variable.class);
		this.pozycja_ilosc = parameters.get("pozycja_ilosc", Variable.class);
		this.pozycja_jednostka = parameters.get("pozycja_jednostka", Variable.class);
		this.pozycja_cena = parameters.get("pozycja_cena", Variable.class);
		this.pozycja_netto = parameters.get("pozycja_netto", Variable.class);
		this.pozycja_brutto = parameters.get("pozycja_brutto", Variable.class);
		// The key here is "pozycja_staw_vat", exactly as spelled, so the supplied parameters must
		// use that same spelling for this field to be bound.
		this.pozycja_staw_vat = parameters.get("pozycja_staw_vat", Variable.class);
		this.pozycja_vat = parameters.get("pozycja_vat", Variable.class);
		this.podzielona_platnosc = parameters.get("podzielona_platnosc", Variable.class);
		// Here the lookup asks for Boolean.class instead of Variable.class, so this key is
		// expected to carry a plain flag, not a workflow variable reference.
		this.interrupt = parameters.get("interrupt", Boolean.class);

	}


	/**
	 * Every getter from here to getPodzielona_platnosc returns the stored reference itself, not a
	 * copy. If Variable is mutable, any change made through the returned object is also seen by
	 * this holder and by every other holder of that reference.
	 */
	public Variable getNr_faktury() {
		return nr_faktury;
	}


	public Variable getSprzedawca_nazwa() {
		return sprzedawca_nazwa;
	}


	public Variable getSprzedawca_nip() {
		return sprzedawca_nip;
	}


	public Variable getSprzedawca_adres() {
		return sprzedawca_adres;
	}


	public Variable getSprzedawca_kod() {
		return sprzedawca_kod;
	}


	public Variable getSprzedawca_miejscowosc() {
		return sprzedawca_miejscowosc;
	}


	public Variable getNabywca_nazwa() {
		return nabywca_nazwa;
	}


	public Variable getNabywca_nip() {
		return nabywca_nip;
	}


	public Variable getNabywca_adres() {
		return nabywca_adres;
	}


	public Variable getNabywca_kod() {
		return nabywca_kod;
	}


	public Variable getNabywca_miejscowosc() {
		return nabywca_miejscowosc;
	}


	public Variable getData_sprzedazy() {
		return data_sprzedazy;
	}


	public Variable getData_wystawienia() {
		return data_wystawienia;
	}


	public Variable getTermin_platnosci() {
		return termin_platnosci;
	}


	public Variable getSposob_platnosci() {
		return sposob_platnosci;
	}


	public Variable getWaluta() {
		return waluta;
	}


	public Variable getRazem_netto() {
		return razem_netto;
	}


	public Variable getRazem_vat() {
		return razem_vat;
	}


	public Variable getRazem_brutto() {
		return razem_brutto;
	}


	public Variable getMiesiac_ksiegowy() {
		return miesiac_ksiegowy;
	}


	public Variable getKonto_bankowe() {
		return konto_bankowe;
	}


	public Variable getZaplacono() {
		return zaplacono;
	}


	public Variable getData_wplywu() {
		return data_wplywu;
	}


	/**
	 * Like every other getter, this one returns whatever the constructor or the matching setter
	 * last stored, which may be null if the lookup produced null.
	 */
	public Variable getCzy_niekompletna_pozycja() {
		return czy_niekompletna_pozycja;
	}


	public Variable getNetto_waluta_podstawowa() {
		return netto_waluta_podstawowa;
	}


	public Variable getBrutto_waluta_podstawowa() {
		return brutto_waluta_podstawowa;
	}


	public Variable getVat_waluta_podstawowa() {
		return vat_waluta_podstawowa;
	}


	public Variable getNr_zamowienia() {
		return nr_zamowienia;
	}


	public Variable getKategoria() {
		return kategoria;
	}


	public Variable getCategory_id() {
		return category_id;
	}


	public Variable getCategory_desc() {
		return category_desc;
	}


	/**
	 * kurs_waluty is kept as its own reference. Nothing in this class relates it to waluta or to
	 * the amount fields; any conversion between them has to be done by the code that reads these
	 * Variables.
	 */
	public Variable getKurs_waluty() {
		return kurs_waluty;
	}


	public Variable getKorygujaca() {
		return korygujaca;
	}


	public Variable getFaktura_korygowana() {
		return faktura_korygowana;
	}


	public Variable getPrzyczyna_korekty() {
		return przyczyna_korekty;
	}


	public Variable getDescription() {
		return description;
	}


	public Variable getPozycja_nazwa() {
		return pozycja_nazwa;
	}


	public Variable getPozycja_ilosc() {
		return pozycja_ilosc;
	}


	public Variable getPozycja_jednostka() {
		return pozycja_jednostka;
	}


	public Variable getPozycja_cena() {
		return pozycja_cena;
	}


	public Variable getPozycja_netto() {
		return pozycja_netto;
	}


	public Variable getPozycja_brutto() {
		return pozycja_brutto;
	}


	public Variable getPozycja_staw_vat() {
		return pozycja_staw_vat;
	}


	public Variable getPozycja_vat() {
		return pozycja_vat;
	}


	public Variable getPodzielona_platnosc() {
		return podzielona_platnosc;
	}


	/**
	 * Returns the boxed flag. Callers that need a primitive value should compare it with
	 * Boolean.TRUE or check for null first, since a null here throws NullPointerException on
	 * unboxing.
	 */
	public Boolean getInterrupt() {
		return interrupt;
	}


	/**
	 * Every setter from here to setPodzielona_platnosc replaces a single reference with no null
	 * check and no effect on the other fields. Setting one field does not change the Parameters
	 * object the instance was built from, so a later new ProcessMappingParams(parameters) ignores
	 * these changes.
	 */
	public void setNr_faktury(Variable nr_faktury) {
		this.nr_faktury = nr_faktury;
	}


	public void setSprzedawca_nazwa(Variable sprzedawca_nazwa) {
		this.sprzedawca_nazwa = sprzedawca_nazwa;
	}


	public void setSprzedawca_nip(Variable sprzedawca_nip) {
		this.sprzedawca_nip = sprzedawca_nip;
	}


	public void setSprzedawca_adres(Variable sprzedawca_adres) {
		this.sprzedawca_adres = sprzedawca_adres;
	}


	public void setSprzedawca_kod(Variable sprzedawca_kod) {
		this.sprzedawca_kod = sprzedawca_kod;
	}


	public void setSprzedawca_miejscowosc(Variable sprzedawca_miejscowosc) {
		this.sprzedawca_miejscowosc = sprzedawca_miejscowosc;
	}


	public void setNabywca_nazwa(Variable nabywca_nazwa) {
		this.nabywca_nazwa = nabywca_nazwa;
	}


	public void setNabywca_nip(Variable nabywca_nip) {
		this.nabywca_nip = nabywca_nip;
	}


	public void setNabywca_adres(Variable nabywca_adres) {
		this.nabywca_adres = nabywca_adres;
	}


	public void setNabywca_kod(Variable nabywca_kod) {
		this.nabywca_kod = nabywca_kod;
	}


	public void setNabywca_miejscowosc(Variable nabywca_miejscowosc) {
		this.nabywca_miejscowosc = nabywca_miejscowosc;
	}


	public void setData_sprzedazy(Variable data_sprzedazy) {
		this.data_sprzedazy = data_sprzedazy;
	}


	public void setData_wystawienia(Variable data_wystawienia) {
		this.data_wystawienia = data_wystawienia;
	}


	public void setTermin_platnosci(Variable termin_platnosci) {
		this.termin_platnosci = termin_platnosci;
	}


	public void setSposob_platnosci(Variable sposob_platnosci) {
		this.sposob_platnosci = sposob_platnosci;
	}


	public void setWaluta(Variable waluta) {
		this.waluta = waluta;
	}


	public void setRazem_netto(Variable razem_netto) {
		this.razem_netto = razem_netto;
	}


	public void setRazem_vat(Variable razem_vat) {
		this.razem_vat = razem_vat;
	}


	public void setRazem_brutto(Variable razem_brutto) {
		this.razem_brutto = razem_brutto;
	}


	public void setMiesiac_ksiegowy(Variable miesiac_ksiegowy) {
		this.miesiac_ksiegowy = miesiac_ksiegowy;
	}


	public void setKonto_bankowe(Variable konto_bankowe) {
		this.konto_bankowe = konto_bankowe;
	}


	public void setZaplacono(Variable zaplacono) {
		this.zaplacono = zaplacono;
	}


	public void setData_wplywu(Variable data_wplywu) {
		this.data_wplywu = data_wplywu;
	}


	/**
	 * Replacing czy_niekompletna_pozycja here does not touch any pozycja_ field. The class keeps
	 * no link between this reference and the item references.
	 */
	public void setCzy_niekompletna_pozycja(Variable czy_niekompletna_pozycja) {
		this.czy_niekompletna_pozycja = czy_niekompletna_pozycja;
	}


	public void setNetto_waluta_podstawowa(Variable netto_waluta_podstawowa) {
		this.netto_waluta_podstawowa = netto_waluta_podstawowa;
	}


	public void setBrutto_waluta_podstawowa(Variable brutto_waluta_podstawowa) {
		this.brutto_waluta_podstawowa = brutto_waluta_podstawowa;
	}


	public void setVat_waluta_podstawowa(Variable vat_waluta_podstawowa) {
		this.vat_waluta_podstawowa = vat_waluta_podstawowa;
	}


	public void setNr_zamowienia(Variable nr_zamowienia) {
		this.nr_zamowienia = nr_zamowienia;
	}


	public void setKategoria(Variable kategoria) {
		this.kategoria = kategoria;
	}


	public void setCategory_id(Variable category_id) {
		this.category_id = category_id;
	}


	public void setCategory_desc(Variable category_desc) {
		this.category_desc = category_desc;
	}


	public void setKurs_waluty(Variable kurs_waluty) {
		this.kurs_waluty = kurs_waluty;
	}


	public void setKorygujaca(Variable korygujaca) {
		this.korygujaca = korygujaca;
	}


	public void setFaktura_korygowana(Variable faktura_korygowana) {
		this.faktura_korygowana = faktura_korygowana;
	}


	public void setPrzyczyna_korekty(Variable przyczyna_korekty) {
		this.przyczyna_korekty = przyczyna_korekty;
	}


	/**
	 * description is set like any other field; its English name gives it no special handling in
	 * this class.
	 */
	public void setDescription(Variable description) {
		this.description = description;
	}


	public void setPozycja_nazwa(Variable pozycja_nazwa) {
		this.pozycja_nazwa = pozycja_nazwa;
	}


	public void setPozycja_ilosc(Variable pozycja_ilosc) {
		this.pozycja_ilosc = pozycja_ilosc;
	}


	public void setPozycja_jednostka(Variable pozycja_jednostka) {
		this.pozycja_jednostka = pozycja_jednostka;
	}


	public void setPozycja_cena(Variable pozycja_cena) {
		this.pozycja_cena = pozycja_cena;
	}


	public void setPozycja_netto(Variable pozycja_netto) {
		this.pozycja_netto = pozycja_netto;
	}


	public void setPozycja_brutto(Variable pozycja_brutto) {
		this.pozycja_brutto = pozycja_brutto;
	}


	public void setPozycja_staw_vat(Variable pozycja_staw_vat) {
		this.pozycja_staw_vat = pozycja_staw_vat;
	}


	public void setPozycja_vat(Variable pozycja_vat) {
		this.pozycja_vat = pozycja_vat;
	}


	public void setPodzielona_platnosc(Variable podzielona_platnosc) {
		this.podzielona_platnosc = podzielona_platnosc;
	}


	/**
	 * Accepts null as well as TRUE or FALSE. A later getInterrupt call returns exactly the value
	 * passed here, so code that passes null must be ready for getInterrupt to return null.
	 */
	public void setInterrupt(Boolean interrupt) {
		this.interrupt = interrupt;
	}

}
