/*
 * Gathers the named entries of a workflow component's Parameters into one typed object built once
 * at construction. The constructor reads every field with params.get, using as the key the string
 * that matches the field's own name. All fields are read as Variable except interrupt, which is
 * read as Boolean. Lombok then exposes each field through a generated getter and setter, so
 * callers read the mapping after construction and may replace single entries later.
 */
package com.valdador.plusocr.tools.params;

import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a public getter and setter for every field. Accessor names follow the
 * underscored field names as written, with the first letter capitalised, for example
 * getNr_faktury.
 */
@Getter
@Setter
public class ProcessMappingParams {
    /**
     * Each Variable field holds whatever params.get returned for the key of the same name. The
     * object itself performs no lookups after construction.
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
    private Variable category_id;
    private Variable category_desc;
    private Variable kurs_waluty;

    private Variable korygujaca;
    private Variable faktura_korygowana;
    private Variable przyczyna_korekty;

    private Variable description;

    /**
     * The pozycja_ fields are read the same way as the rest; nothing here links them to each other
     * or to the totals above.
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
     * Boxed Boolean rather than boolean, so the field can hold null, and unboxing it where it is
     * read would throw a NullPointerException in that case.
     */
    private Boolean interrupt;

    /**
     * Reads every field in declaration order with one params.get call each, passing the expected
     * class so the typed lookup matches the field's type. The key strings, not the field names,
     * decide which parameter is read. Renaming a field without changing its key leaves behaviour
     * unchanged, while editing a key changes what gets mapped.
     */
    public ProcessMappingParams(Parameters params){
        // FAKTURA:
        nr_faktury = params.get("nr_faktury", Variable.class);
        sprzedawca_nazwa = params.get("sprzedawca_nazwa", Variable.class);
        sprzedawca_nip = params.get("sprzedawca_nip", Variable.class);
        sprzedawca_adres = params.get("sprzedawca_adres", Variable.class);
        sprzedawca_kod = params.get("sprzedawca_kod", Variable.class);
        sprzedawca_miejscowosc = params.get("sprzedawca_miejscowosc", Variable.class);

        nabywca_nazwa = params.get("nabywca_nazwa", Variable.class);
        nabywca_nip = params.get("nabywca_nip", Variable.class);
        nabywca_adres = params.get("nabywca_adres", Variable.class);
        nabywca_kod = params.get("nabywca_kod", Variable.class);
        nabywca_miejscowosc = params.get("nabywca_miejscowosc", Variable.class);

        data_sprzedazy = params.get("data_sprzedazy", Variable.class);
        data_wystawienia = params.get("data_wystawienia", Variable.class);
        termin_platnosci = params.get("termin_platnosci", Variable.class);

        sposob_platnosci = params.get("sposob_platnosci", Variable.class);

        waluta = params.get("waluta", Variable.class);
        razem_netto = params.get("razem_netto", Variable.class);
        razem_vat = params.get("razem_vat", Variable.class);
        razem_brutto = params.get("razem_brutto", Variable.class);

        miesiac_ksiegowy = params.get("miesiac_ksiegowy", Variable.class);
        konto_bankowe = params.get("konto_bankowe", Variable.class);
        zaplacono = params.get("zaplacono", Variable.class);
        data_wplywu = params.get("data_wplywu", Variable.class);
        czy_niekompletna_pozycja = params.get("czy_niekompletna_pozycja", Variable.class);

        netto_waluta_podstawowa = params.get("netto_waluta_podstawowa", Variable.class);
        brutto_waluta_podstawowa = params.get("brutto_waluta_podstawowa", Variable.class);
        vat_waluta_podstawowa = params.get("vat_waluta_podstawowa", Variable.class);

        nr_zamowienia = params.get("nr_zamowienia", Variable.class);
        kategoria = params.get("kategoria", Variable.class);
        category_id = params.get("category_id", Variable.class);
        category_desc = params.get("category_desc", Variable.class);
        kurs_waluty = params.get("kurs_waluty", Variable.class);

        korygujaca = params.get("korygujaca", Variable.class);
        faktura_korygowana = params.get("faktura_korygowana", Variable.class);
        przyczyna_korekty = params.get("przyczyna_korekty", Variable.class);

        description = params.get("description", Variable.class);

        pozycja_nazwa = params.get("pozycja_nazwa", Variable.class);
        pozycja_ilosc = params.get("pozycja_ilosc", Variable.class);
        pozycja_jednostka = params.get("pozycja_jednostka", Variable.class);
        pozycja_cena = params.get("pozycja_cena", Variable.class);
        pozycja_netto = params.get("pozycja_netto", Variable.class);
        pozycja_brutto = params.get("pozycja_brutto", Variable.class);
        // The key is matched exactly as written, so the configured parameter name must use this
        // same spelling.
        pozycja_staw_vat = params.get("pozycja_staw_vat", Variable.class);
        pozycja_vat = params.get("pozycja_vat", Variable.class);

        podzielona_platnosc = params.get("podzielona_platnosc", Variable.class);

        // Unlike the other entries, this one is requested as Boolean.class and not Variable.class.
        interrupt = params.get("interrupt", Boolean.class);
    }
}
