/*
 * Copies an OcrData record tied to the current workflow process into workflow variables.
 * definition registers the application and declares one optional VARIABLE parameter per invoice
 * field and per position-row column. execute receives those variables under the same names, loads
 * the record by process id and writes each field through a typed helper. Text is stored as is,
 * dates are parsed as yyyy-MM-dd, amounts and the exchange rate are parsed as doubles, and
 * position rows become parallel string arrays with one array per column. Errors are logged rather
 * than thrown, so execute returns normally even when data is missing or malformed.
 */
package com.valdador.client.tools;

import static com.valdador.client.Categories.SCANNING;
import static com.valdador.pwfl.core.type.Types.VARIABLE;

import com.valdador.client.invoicedata.OcrData;
import com.valdador.client.invoicedata.PositionRow;
import com.valdador.client.services.OcrDataService;
import com.valdador.client.services.PositionRowService;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.component.annotation.Param;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Marked as both a workflow application and a Spring component, so Spring injects the two service
 * fields below.
 */
@Application
@Component
public class ProcessMapping {
	/**
	 * Supplies the single OcrData record that execute looks up by process id.
	 */
	@Autowired
	OcrDataService ocrDataService;
	/**
	 * Supplies the position rows of that record, looked up by the record's id.
	 */
	@Autowired
	PositionRowService positionRowService;
	
	/**
	 * getClass() names the logger after the runtime class; every helper logs here when a value
	 * cannot be stored.
	 */
	private Logger log = Logger.getLogger(getClass());
	
	/**
	 * Describes the application to the builder: identity, icon, category and parameter list. Every
	 * parameter is optional and of VARIABLE type, and each id matches a parameter name of execute.
	 * The helpers skip any variable that arrives as null, so execute tolerates parameters that are
	 * not supplied.
	 */
	@Define
	public void definition(ApplicationDefinitionBuilder builder) {
		// create() must hand back the application builder, since the next parameter() is called on
		// its result. The 44 ids appear in the same order as execute's parameters, and the last
		// eight are the position-row columns.
		builder
			.id("skanujto-mapping")
			.name("application.skanujto.mapping")
			.description("application.skanujto.mapping.desc")
			.icon(SilkIconPack.APPLICATION_FORM)
			.category(SCANNING)
			
			.parameter().id("nr_faktury")
			.name("application.parameter.invoiceno.name")
			.description("application.parameter.invoiceno.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sprzedawca_nazwa")
			.name("application.parameter.supplier.name.name")
			.description("application.parameter.supplier.name.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sprzedawca_nip")
			.name("application.parameter.supplier.vatid.name")
			.description("application.parameter.supplier.vatid.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sprzedawca_adres")
			.name("application.parameter.supplier.address.name")
			.description("application.parameter.supplier.address.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sprzedawca_kod")
			.name("application.parameter.supplier.zipcode.name")
			.description("application.parameter.supplier.zipcode.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sprzedawca_miejscowosc")
			.name("application.parameter.supplier.city.name")
			.description("application.parameter.supplier.city.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nabywca_nazwa")
			.name("application.parameter.purchaser.name.name")
			.description("application.parameter.purchaser.name.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nabywca_nip")
			.name("application.parameter.purchaser.vatid.name")
			.description("application.parameter.purchaser.vatid.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nabywca_adres")
			.name("application.parameter.purchaser.address.name")
			.description("application.parameter.purchaser.address.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nabywca_kod")
			.name("application.parameter.purchaser.zipcode.name")
			.description("application.parameter.purchaser.zipcode.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nabywca_miejscowosc")
			.name("application.parameter.purchaser.city.name")
			.description("application.parameter.purchaser.city.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("data_sprzedazy")
			.name("application.parameter.salesdate.name")
			.description("application.parameter.salesdate.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("data_wystawienia")
			.name("application.parameter.invoicedate.name")
			.description("application.parameter.invoicedate.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("termin_platnosci")
			.name("application.parameter.paymentdate.name")
			.description("application.parameter.paymentdate.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("sposob_platnosci")
			.name("application.parameter.paymentmethod.name")
			.description("application.parameter.paymentmethod.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("waluta")
			.name("application.parameter.currency.name")
			.description("application.parameter.currency.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("razem_netto")
			.name("application.parameter.netvalue.name")
			.description("application.parameter.netvalue.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("razem_vat")
			.name("application.parameter.taxvalue.name")
			.description("application.parameter.taxvalue.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("razem_brutto")
			.name("application.parameter.grossvalue.name")
			.description("application.parameter.grossvalue.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("miesiac_ksiegowy")
			.name("application.parameter.accounting_month.name")
			.description("application.parameter.accounting_month.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("konto_bankowe")
			.name("application.parameter.bankaccountno.name")
			.description("application.parameter.bankaccountno.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("zaplacono")
			.name("application.parameter.paid.name")
			.description("application.parameter.paid.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("data_wplywu")
			.name("application.parameter.receiptdate.name")
			.description("application.parameter.receiptdate.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("czy_niekompletna_pozycja")
			.name("application.parameter.iscomplete.name")
			.description("application.parameter.iscomplete.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("netto_waluta_podstawowa")
			.name("application.parameter.netvaluecurrency.name")
			.description("application.parameter.netvaluecurrency.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("brutto_waluta_podstawowa")
			.name("application.parameter.grossvaluecurrency.name")
			.description("application.parameter.grossvaluecurrency.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("vat_waluta_podstawowa")
			.name("application.parameter.taxvaluecurrency.name")
			.description("application.parameter.taxvaluecurrency.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("nr_zamowienia")
			.name("application.parameter.orderno.name")
			.description("application.parameter.orderno.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("kategoria")
			.name("application.parameter.categoryname.name")
			.description("application.parameter.categoryname.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("category_id")
			.name("application.parameter.categoryid.name")
			.description("application.parameter.categoryid.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("category_desc")
			.name("application.parameter.categorydesc.name")
			.description("application.parameter.categorydesc.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("kurs_waluty")
			.name("application.parameter.currency_rate.name")
			.description("application.parameter.currency_rate.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("korygujaca")
			.name("application.parameter.is_correcting.name")
			.description("application.parameter.is_correcting.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("faktura_korygowana")
			.name("application.parameter.corrected_invoice.name")
			.description("application.parameter.corrected_invoice.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("przyczyna_korekty")
			.name("application.parameter.correction_reason.name")
			.description("application.parameter.correction_reason.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("description")
			.name("application.parameter.description.name")
			.description("application.parameter.description.desc")
			.type(VARIABLE)
			.optional()
			.create()

	        .parameter().id("pozycja_nazwa")
	        .name("application.parameter.name_pos.name")
	        .description("application.parameter.name_pos.desc")
	        .type(VARIABLE)
	        .optional()
	        .create()

	        .parameter().id("pozycja_ilosc")
	        .name("application.parameter.qantity_pos.name")
	        .description("application.parameter.qantity_pos.desc")
	        .type(VARIABLE)
	        .optional()
	        .create()

	        .parameter().id("pozycja_jednostka")
	        .name("application.parameter.unit_pos.name")
	        .description("application.parameter.unit_pos.desc")
	        .type(VARIABLE)
	        .optional()
	        .create()
			
			.parameter().id("pozycja_cena")
			.name("application.parameter.price_pos.name")
			.description("application.parameter.price_pos.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("pozycja_netto")
			.name("application.parameter.netvalue_pos.name")
			.description("application.parameter.netvalue_pos.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("pozycja_brutto")
			.name("application.parameter.grossvalue_pos.name")
			.description("application.parameter.grossvalue_pos.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("pozycja_staw_vat")
			.name("application.parameter.vat_rate_pos.name")
			.description("application.parameter.vat_rate_pos.desc")
			.type(VARIABLE)
			.optional()
			.create()
			
			.parameter().id("pozycja_vat")
			.name("application.parameter.vat_pos.name")
			.description("application.parameter.vat_pos.desc")
			.type(VARIABLE)
			.optional()
			.create()
		;
	}
	
	/**
	 * Header fields are written first, with one helper call each, then position rows are fetched
	 * and written as column arrays. Everything runs inside one try, so an exception is logged and
	 * the method returns normally. In that case variables written before the failure keep their
	 * new values and the rest stay untouched.
	 */
	public void execute(ApplicationContext applicationContext,
			@Param Variable nr_faktury,
			@Param Variable sprzedawca_nazwa,
			@Param Variable sprzedawca_nip,
			@Param Variable sprzedawca_adres,
			@Param Variable sprzedawca_kod,
			@Param Variable sprzedawca_miejscowosc,
			@Param Variable nabywca_nazwa,
			@Param Variable nabywca_nip,
			@Param Variable nabywca_adres,
			@Param Variable nabywca_kod,
			@Param Variable nabywca_miejscowosc,
			@Param Variable data_sprzedazy,
			@Param Variable data_wystawienia,
			@Param Variable termin_platnosci,
			@Param Variable sposob_platnosci,
			@Param Variable waluta,
			@Param Variable razem_netto,
			@Param Variable razem_vat,
			@Param Variable razem_brutto,
			@Param Variable miesiac_ksiegowy,
			@Param Variable konto_bankowe,
			@Param Variable zaplacono,
			@Param Variable data_wplywu,
			@Param Variable czy_niekompletna_pozycja,
			@Param Variable netto_waluta_podstawowa,
			@Param Variable brutto_waluta_podstawowa,
			@Param Variable vat_waluta_podstawowa,
			@Param Variable nr_zamowienia,
			@Param Variable kategoria,
			@Param Variable category_id,
			@Param Variable category_desc,
			@Param Variable kurs_waluty,
			@Param Variable korygujaca,
			@Param Variable faktura_korygowana,
			@Param Variable przyczyna_korekty,
			@Param Variable description,
			@Param Variable pozycja_nazwa,
			@Param Variable pozycja_ilosc,
			@Param Variable pozycja_jednostka,
			@Param Variable pozycja_cena,
			@Param Variable pozycja_netto,
			@Param Variable pozycja_brutto,
			@Param Variable pozycja_staw_vat,
			@Param Variable pozycja_vat) throws Exception {
		try {
			// A null result makes the first getter call throw, which lands in the catch at the end
			// with nothing written. If any later getter throws, the remaining variables are
			// likewise skipped.
			OcrData data = ocrDataService.get(applicationContext.getProcessId());

			// Each helper catches its own setValue failure, so one bad field does not stop the
			// fields after it; order matters only when an exception escapes a helper.
			setVariableValue(nr_faktury, data.getNrFaktury());
			setVariableValue(sprzedawca_nazwa, data.getSprzedawcaNazwa());
			setVariableValue(sprzedawca_nip, data.getSprzedawcaNip());
			setVariableValue(sprzedawca_adres, data.getSprzedawcaAdres());
			setVariableValue(sprzedawca_kod, data.getSprzedawcaKod());
			setVariableValue(sprzedawca_miejscowosc, data.getSprzedawcaMiejscowosc());
			setVariableValue(nabywca_nazwa, data.getNabywcaNazwa());
			setVariableValue(nabywca_nip, data.getNabywcaNip());
			setVariableValue(nabywca_adres, data.getNabywcaAdres());
			setVariableValue(nabywca_kod, data.getNabywcaKod());
			setVariableValue(nabywca_miejscowosc, data.getNabywcaMiejscowosc());
			// Dates go through the date setter, so a missing or malformed date leaves the variable
			// empty.
			setVariableDateValue(data_sprzedazy, data.getDataSprzedazy());
			setVariableDateValue(data_wystawienia, data.getDataWystawienia());
			setVariableDateValue(termin_platnosci, data.getTerminPlatnosci());
			setVariableValue(sposob_platnosci, data.getSposobPlatnosci());
			setVariableValue(waluta, data.getWaluta());
			// Amounts go through Double.valueOf: "1234.56" becomes 1234.56, while null, "" or a
			// comma decimal such as "1234,56" throws and is stored as 0.0, so an unreadable total
			// reads as zero rather than empty.
			setVariableDoubleValue(razem_netto, data.getRazemNetto());
			setVariableDoubleValue(razem_vat, data.getRazemVat());
			setVariableDoubleValue(razem_brutto, data.getRazemBrutto());
			setVariableValue(miesiac_ksiegowy, data.getMiesiacKsiegowy());
			setVariableValue(konto_bankowe, data.getKontoBankowe());
			setVariableValue(zaplacono, data.getZaplacono());
			setVariableDateValue(data_wplywu, data.getDataWplywu());
			// Stored as text, not converted to a boolean, like zaplacono above and korygujaca
			// below.
			setVariableValue(czy_niekompletna_pozycja, data.getCzyNiekompletnaPozycja());
			setVariableDoubleValue(netto_waluta_podstawowa, data.getNettoWalutaPodstawowa());
			setVariableDoubleValue(brutto_waluta_podstawowa, data.getBruttoWalutaPodstawowa());
			setVariableDoubleValue(vat_waluta_podstawowa, data.getVatWalutaPodstawowa());
			setVariableValue(nr_zamowienia, data.getNrZamowienia());
			setVariableValue(kategoria, data.getKategoria());
			// The category_id variable takes its value from getKategoriaId; the parameter id and
			// the getter name differ here, so renaming either side must keep this pairing.
			setVariableValue(category_id, data.getKategoriaId());
			setVariableValue(category_desc, data.getCategoryDesc());
			// The exchange rate follows the amount rule: any value Double.valueOf rejects is
			// stored as 0.0.
			setVariableDoubleValue(kurs_waluty, data.getKursWaluty());
			setVariableValue(korygujaca, data.getKorygujaca());
			setVariableValue(faktura_korygowana, data.getFakturaKorygowana());
			setVariableValue(przyczyna_korekty, data.getPrzyczynaKorekty());
			setVariableValue(description, data.getDescription());
			

	        // Eight parallel lists, one per position column; after the loop, index i of every list
	        // holds the same row.
	        List<String> pozycjaNazwaList = new ArrayList<String>();
	        List<String> pozycjaIloscList = new ArrayList<String>();
	        List<String> pozycjaJednostkaList = new ArrayList<String>();
	        List<String> pozycjaCenaList = new ArrayList<String>();
	        List<String> pozycjaNettoList = new ArrayList<String>();
	        List<String> pozycjaBruttoList = new ArrayList<String>();
	        List<String> pozycjaStawkaVATList = new ArrayList<String>();
	        List<String> pozycjaVATList = new ArrayList<String>();
			// Rows are fetched by the id of the record loaded above, and the order the service
			// returns becomes the array index order.
			List<PositionRow> positions = positionRowService.getByDataId(data.getId());
	        // The row count sizes the arrays built below; an empty result gives zero-length arrays
	        // rather than null.
	        int size = positions.size();
	        // Every getter value is added, null included, so each list has exactly size entries
	        // and the columns stay aligned.
	        for (PositionRow position : positions) {
	            pozycjaNazwaList.add(position.getpNazwa());
	            pozycjaIloscList.add(position.getpIlosc());
	            pozycjaJednostkaList.add(position.getpJednostka());
	            pozycjaCenaList.add(position.getpCena());
	            pozycjaNettoList.add(position.getpNetto());
	            pozycjaBruttoList.add(position.getpBrutto());
	            pozycjaStawkaVATList.add(position.getpStawkaVAT());
	            pozycjaVATList.add(position.getpVAT());
	        }
			// With 3 rows, each variable receives a String[3]; the second row's name is
			// pozycja_nazwa[1] and its price is pozycja_cena[1]. Position amounts stay strings,
			// unlike the header totals.
			setVariableValue(pozycja_nazwa, pozycjaNazwaList,size);
			setVariableValue(pozycja_ilosc, pozycjaIloscList,size);
			setVariableValue(pozycja_jednostka, pozycjaJednostkaList,size);
			setVariableValue(pozycja_cena, pozycjaCenaList,size);
			setVariableValue(pozycja_netto, pozycjaNettoList,size);
			setVariableValue(pozycja_brutto, pozycjaBruttoList,size);
			setVariableValue(pozycja_staw_vat, pozycjaStawkaVATList,size);
			setVariableValue(pozycja_vat, pozycjaVATList,size);
		} catch (Exception e) {
			// The exception is not rethrown, so the caller sees a normal return even when mapping
			// stopped part way.
			log.error(e.getMessage(), e);
		}
	}


    /**
     * Parses the value strictly as yyyy-MM-dd, so "2023-05-07" sets the LocalDate that Joda returns
     * but "07.05.2023" or "2023-5-7 10:00" throws and leaves the variable empty.
     */
    private void setVariableDateValue(Variable variable, String value)
    {
    	// A new formatter is built on each call; parseLocalDate yields a date with no time or zone
    	// part.
    	DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        try
        {
            // A null variable is skipped silently. The catch is reached only for a non-null
            // variable, so getName there always has an object to call.
            if(variable != null)
                variable.setValue(formatter.parseLocalDate(value));
        }
        catch(Exception ex)
        {
            log.error("Cannot set variable: " + variable.getName());
            log.error(ex.getMessage());
            // Any previous value is replaced by null, so a failed parse never leaves an older date
            // in place.
            variable.setValue(null);
        }
    }
    
    /**
     * Stores a Double from Double.valueOf, which trims surrounding whitespace and accepts forms
     * such as "12", "12.5" or "1e3".
     */
    private void setVariableDoubleValue(Variable variable, String value)
    {
        try
        {
            // Skips null variables, matching the optional parameters declared in definition.
            if(variable != null)
                variable.setValue(Double.valueOf(value)); 
                
        }
        catch(Exception ex)
        {
            log.error("Cannot set variable: " + variable.getName());
            log.error(ex.getMessage());
            // The fallback is 0.0, not null, so downstream a failed parse cannot be told apart
            // from a real zero amount.
            variable.setValue(0.0);
        }
    }

    /**
     * A null value is stored as null. The default value of the variable's type ("" for text) is
     * written only when setValue itself throws.
     */
    private void setVariableValue(Variable variable, String value)
    {
        try
        {
            // Skips null variables; otherwise the string is stored unchanged.
            if(variable != null)
                variable.setValue(value); 
        }
        catch(Exception ex)
        {
            log.error("Cannot set variable: " + variable.getName());
            log.error(ex.getMessage());
            // If this fallback setValue also throws, the exception leaves the helper and reaches
            // execute's catch, which stops all fields after this one.
            variable.setValue(variable.getType().defaultValue());
        }
    }

    /**
     * size must equal list.size(); execute guarantees this because every list gets one entry per
     * row, so toArray fills the supplied array exactly.
     */
    private void setVariableValue(Variable variable, List<String> list,int size)
    {
        try
        {
            // A null variable is skipped, so an unbound column costs nothing.
            if(variable != null)
                variable.setValue(list.toArray(new String[size])); 
        }
        catch(Exception ex)
        {
            // Unlike the scalar helpers, this one has no fallback value: on failure the variable
            // keeps whatever it held before.
            log.error("Cannot set variable '" + variable.getName() + "' because of type mismatch");
            log.error(ex.getMessage());
        }
    }

}
