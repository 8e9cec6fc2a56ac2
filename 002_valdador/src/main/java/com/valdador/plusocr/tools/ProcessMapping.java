/*
 * Copies invoice data that an OCR step stored for the current process into workflow variables
 * bound through this application's parameters. definition registers the application and its
 * parameters. execute reads "provider" and runs either the SkanujTo or the Alphamoon branch. Each
 * branch loads the header record by process id and assigns its scalar fields through
 * assignValueToVariable. It then builds one list per item-table column with addValueToList and
 * assigns each list as an array through assignListToVariable. Every value arrives as a string, and
 * convertTypes turns it into the target variable's type using parseDouble, parseInt or parseDate.
 */
package com.valdador.plusocr.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.common.base.Strings;
import com.valdador.plusocr.Categories;
import com.valdador.plusocr.alphamoon.domain.AlphamoonItemsTable;
import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.services.AlphamoonItemsTableService;
import com.valdador.plusocr.alphamoon.services.AlphamoonOcrDataService;
import com.valdador.plusocr.domain.OcrData;
import com.valdador.plusocr.domain.PositionRow;
import com.valdador.plusocr.services.OcrDataService;
import com.valdador.plusocr.services.PositionRowService;
import com.valdador.plusocr.tools.params.AlphamoonProcessMappingParams;
import com.valdador.plusocr.tools.params.ProcessMappingParams;
import com.valdador.plusocr.utils.CustomDateParser;
import com.valdador.plusocr.utils.OcrProvider;
import com.valdador.pwfl.component.ParameterDefinitionBuilder;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.component.annotation.Define;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;
import com.valdador.pwfl.web.ui.SilkIconPack;
import com.valdador.pwfl.workflow.application.ApplicationContext;
import com.valdador.pwfl.workflow.application.ApplicationDefinitionBuilder;
import com.valdador.pwfl.workflow.application.annotation.Application;
import com.valdador.pwfl.workflow.form.component.annotation.ComponentsFormScript;
import com.valdador.pwfl.workflow.form.exception.AcceptanceException;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.EnumUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean registered as a workflow application. One instance serves every run, so its only
 * fields are the injected services, the JSON mapper and the fixed key list. All data for a run
 * lives in locals.
 */
@Component
@Application
@ComponentsFormScript("scripts/dynamic-pwe/process-mapping.js")
public class ProcessMapping {

    private static final Logger log = LoggerFactory.getLogger(ProcessMapping.class);

    /**
     * Used by getDecimalSeparator. A comma and a dot are the only characters that parseDouble
     * treats as a decimal separator.
     */
    private static final List<Character> ALLOWED_DECIMAL_SEPARATORS = Arrays.asList(',', '.');

    /**
     * Field injection fills these services after the constructor has run, so the constructor must
     * not use them.
     */
    @Autowired
    private OcrDataService ocrDataService;
    @Autowired
    private PositionRowService positionRowService;
    @Autowired
    private AlphamoonOcrDataService alphamoonOcrDataService;
    @Autowired
    private AlphamoonItemsTableService alphamoonItemsTableService;

    /**
     * Configured once in the constructor before any read, then shared by every convertJsonToMap
     * call.
     */
    private final ObjectMapper objectMapper;

    /**
     * Registers the java.time module and turns off failure on unknown properties before the mapper
     * is first used.
     */
    public ProcessMapping() {
        objectMapper = new ObjectMapper();
        objectMapper.registerModule(new JavaTimeModule());
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Each key becomes a parameter id "alphamoon." + key, and its label keys are built with the
     * same suffix. For example, "iban" yields the id alphamoon.iban and the label key
     * application.parameter.alphamoon.iban.name. The array order is the order in which the
     * parameters are registered.
     */
    private final String[] alphamoonParams = {
            "accountNumber", "bankName", "billingAddress", "billingEmail", "billingName", "billingVatNumber",
            "buyerEmail", "buyerId", "buyerName", "buyerAddress", "buyerPhone", "buyerVatNumber", "companyNumber",
            "currency", "deliveryDate", "iban", "invoiceDate", "invoiceNumber", "orderDate", "paymentDueDate",
            "paymentMethod", "paymentTerm", "purchaseOrderNumber", "receiverAddress", "receiverName", "receiverNip",
            "receiverPhone", "sellDate", "sellerAddress", "sellerEmail", "sellerName", "sellerPhone", "sellerVatNumber",
            "sellerWebsite", "sortCode", "swift", "totalAmount", "totalAmountDue", "totalNetAmount",
            "totalTaxAmount", "tableItemsUnit", "tableItemsAmount", "tableItemsPosition", "tableItemsQuantity",
            "tableItemsTaxRate", "tableItemsNetAmount", "tableItemsTaxAmount", "tableItemsUnitPrice", "tableItemsDescription",
            "tableItemsProductCode", "tableItemsNetUnitPrice", "tableItemsPurchaseOrderNumber"
    };

    /**
     * Declares the application id, label keys, icon and category, followed by its parameters.
     * "provider" defaults to the SKANUJ_TO constant name and "interrupt" defaults to false. The
     * SkanujTo variable slots are all optional, and the Alphamoon custom-field arrays and one slot
     * per alphamoonParams key are appended after them.
     */
    @Define
    public void definition(ApplicationDefinitionBuilder builder) {
        // The chain stops after the last SkanujTo parameter (pozycja_vat) without calling
        // create(). That open parameter builder is held in parameterBuilder so the next statement
        // can finish it.
        ParameterDefinitionBuilder parameterBuilder = builder.id("skanujto-mapping")
                .name("application.skanujto.mapping")
                .description("application.skanujto.mapping.desc")
                .icon(SilkIconPack.APPLICATION_FORM)
                .category(Categories.SCANNING)
                .parameter().id("provider").name("application.parameter.provider.name").description("application.parameter.provider.desc")
                .type(Types.STRING).defaultValue(OcrProvider.SKANUJ_TO.name()).create()
                .parameter().id("interrupt").name("application.parameter.interrupt.name").description("application.parameter.interrupt.desc")
                .type(Types.BOOLEAN).defaultValue(false).create()
                .parameter().id("nr_faktury").name("application.parameter.invoiceno.name").description("application.parameter.invoiceno.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sprzedawca_nazwa").name("application.parameter.supplier.name.name").description("application.parameter.supplier.name.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sprzedawca_nip").name("application.parameter.supplier.vatid.name").description("application.parameter.supplier.vatid.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sprzedawca_adres").name("application.parameter.supplier.address.name").description("application.parameter.supplier.address.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sprzedawca_kod").name("application.parameter.supplier.zipcode.name").description("application.parameter.supplier.zipcode.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sprzedawca_miejscowosc").name("application.parameter.supplier.city.name").description("application.parameter.supplier.city.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nabywca_nazwa").name("application.parameter.purchaser.name.name").description("application.parameter.purchaser.name.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nabywca_nip").name("application.parameter.purchaser.vatid.name").description("application.parameter.purchaser.vatid.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nabywca_adres").name("application.parameter.purchaser.address.name").description("application.parameter.purchaser.address.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nabywca_kod").name("application.parameter.purchaser.zipcode.name").description("application.parameter.purchaser.zipcode.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nabywca_miejscowosc").name("application.parameter.purchaser.city.name").description("application.parameter.purchaser.city.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("data_sprzedazy").name("application.parameter.salesdate.name").description("application.parameter.salesdate.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("data_wystawienia").name("application.parameter.invoicedate.name").description("application.parameter.invoicedate.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("termin_platnosci").name("application.parameter.paymentdate.name").description("application.parameter.paymentdate.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("sposob_platnosci").name("application.parameter.paymentmethod.name").description("application.parameter.paymentmethod.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("waluta").name("application.parameter.currency.name").description("application.parameter.currency.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("razem_netto").name("application.parameter.netvalue.name").description("application.parameter.netvalue.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("razem_vat").name("application.parameter.taxvalue.name").description("application.parameter.taxvalue.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("razem_brutto").name("application.parameter.grossvalue.name").description("application.parameter.grossvalue.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("miesiac_ksiegowy").name("application.parameter.accounting_month.name").description("application.parameter.accounting_month.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("konto_bankowe").name("application.parameter.bankaccountno.name").description("application.parameter.bankaccountno.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("zaplacono").name("application.parameter.paid.name").description("application.parameter.paid.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("data_wplywu").name("application.parameter.receiptdate.name").description("application.parameter.receiptdate.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("czy_niekompletna_pozycja").name("application.parameter.iscomplete.name").description("application.parameter.iscomplete.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("netto_waluta_podstawowa").name("application.parameter.netvaluecurrency.name").description("application.parameter.netvaluecurrency.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("brutto_waluta_podstawowa").name("application.parameter.grossvaluecurrency.name").description("application.parameter.grossvaluecurrency.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("vat_waluta_podstawowa").name("application.parameter.taxvaluecurrency.name").description("application.parameter.taxvaluecurrency.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("nr_zamowienia").name("application.parameter.orderno.name").description("application.parameter.orderno.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("kategoria").name("application.parameter.categoryname.name").description("application.parameter.categoryname.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("category_id").name("application.parameter.categoryid.name").description("application.parameter.categoryid.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("category_desc").name("application.parameter.categorydesc.name").description("application.parameter.categorydesc.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("kurs_waluty").name("application.parameter.currency_rate.name").description("application.parameter.currency_rate.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("korygujaca").name("application.parameter.is_correcting.name").description("application.parameter.is_correcting.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("faktura_korygowana").name("application.parameter.corrected_invoice.name").description("application.parameter.corrected_invoice.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("przyczyna_korekty").name("application.parameter.correction_reason.name").description("application.parameter.correction_reason.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("description").name("application.parameter.description.name").description("application.parameter.description.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("podzielona_platnosc").name("application.parameter.podzielona_platnosc.name").description("application.parameter.podzielona_platnosc.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_nazwa").name("application.parameter.name_pos.name").description("application.parameter.name_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_ilosc").name("application.parameter.qantity_pos.name").description("application.parameter.qantity_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_jednostka").name("application.parameter.unit_pos.name").description("application.parameter.unit_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_cena").name("application.parameter.price_pos.name").description("application.parameter.price_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_netto").name("application.parameter.netvalue_pos.name").description("application.parameter.netvalue_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_brutto").name("application.parameter.grossvalue_pos.name").description("application.parameter.grossvalue_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_staw_vat").name("application.parameter.vat_rate_pos.name").description("application.parameter.vat_rate_pos.desc")
                .type(Types.VARIABLE).optional().create()
                .parameter().id("pozycja_vat").name("application.parameter.vat_pos.name").description("application.parameter.vat_pos.desc")
                .type(Types.VARIABLE).optional();

        // This create() completes the pozycja_vat definition. Only then are the two Alphamoon
        // custom-field parameters added: a string array of field ids and an array of variables.
        parameterBuilder.create().parameter()
                .id("alphamoon.customFieldIds")
                .name("application.parameter.alphamoon.customFieldIds.name")
                .description("application.parameter.alphamoon.customFieldIds.desc")
                .type(Types.STRING_ARRAY)
                .optional().create()
                .parameter()
                .id("alphamoon.customFieldVariables")
                .name("application.parameter.alphamoon.customFieldVariables.name")
                .description("application.parameter.alphamoon.customFieldVariables.desc")
                .type(Types.VARIABLE_ARRAY)
                .optional().create();

        // Adds one optional variable parameter per alphamoonParams key, directly on the
        // application builder.
        Arrays.stream(alphamoonParams).forEach(key -> builder.parameter()
                .id("alphamoon." + key)
                .name("application.parameter.alphamoon." + key + ".name")
                .description("application.parameter.alphamoon." + key + ".desc")
                .type(Types.VARIABLE)
                .optional().create());
    }

    /**
     * Entry point for a workflow run. It validates the provider name and dispatches to one mapping
     * branch.
     */
    public void execute(ApplicationContext applicationContext, Parameters parameters) throws AcceptanceException {
        String provider = parameters.get("provider", String.class);
        // isValidEnum is false for null and for any name that does not exactly match a constant,
        // so a lower-case "skanuj_to" is rejected here with an AcceptanceException.
        if (!EnumUtils.isValidEnum(OcrProvider.class, provider)) throw new AcceptanceException("Invalid OCR provider selected!");
        OcrProvider ocrProvider = OcrProvider.valueOf(provider);

        // Only these two constants start a mapping. Any other valid OcrProvider constant passes
        // the check above and then does nothing.
        if (ocrProvider == OcrProvider.SKANUJ_TO) skanujToMapping(applicationContext, parameters);
        else if (ocrProvider == OcrProvider.ALPHAMOON_AI) alphamoonMapping(applicationContext, parameters);
    }

    /**
     * Assigns the SkanujTo header fields first, then one array per position column. Every
     * exception ends in the log, and fails the caller only when interrupt is set.
     */
    private void skanujToMapping(ApplicationContext applicationContext, Parameters parameters) throws AcceptanceException {
        try {
            // The parameter wrapper is built inside the try block. A failure while reading
            // parameters therefore follows the same log-then-interrupt rule as the mapping itself.
            ProcessMappingParams processMappingParams = new ProcessMappingParams(parameters);

            OcrData ocrData = ocrDataService.get(applicationContext.getProcessId());
            // A LinkedHashMap keeps the puts in order, so variables are assigned in the order
            // listed. Every null key collapses into a single entry, which removeIf drops before
            // assignment. If two parameters give an equal Variable, the later value replaces the
            // earlier one but keeps the earlier position.
            Map<Variable, String> mapOfVariablesAndValues = new LinkedHashMap<>();
            mapOfVariablesAndValues.put(processMappingParams.getNr_faktury(), ocrData.getNrFaktury());
            mapOfVariablesAndValues.put(processMappingParams.getSprzedawca_nazwa(), ocrData.getSprzedawcaNazwa());
            mapOfVariablesAndValues.put(processMappingParams.getSprzedawca_nip(), ocrData.getSprzedawcaNip());
            mapOfVariablesAndValues.put(processMappingParams.getSprzedawca_adres(), ocrData.getSprzedawcaAdres());
            mapOfVariablesAndValues.put(processMappingParams.getSprzedawca_kod(), ocrData.getSprzedawcaKod());
            mapOfVariablesAndValues.put(processMappingParams.getSprzedawca_miejscowosc(), ocrData.getSprzedawcaMiejscowosc());
            mapOfVariablesAndValues.put(processMappingParams.getNabywca_nazwa(), ocrData.getNabywcaNazwa());
            mapOfVariablesAndValues.put(processMappingParams.getNabywca_nip(), ocrData.getNabywcaNip());
            mapOfVariablesAndValues.put(processMappingParams.getNabywca_adres(), ocrData.getNabywcaAdres());
            mapOfVariablesAndValues.put(processMappingParams.getNabywca_kod(), ocrData.getNabywcaKod());
            mapOfVariablesAndValues.put(processMappingParams.getNabywca_miejscowosc(), ocrData.getNabywcaMiejscowosc());
            mapOfVariablesAndValues.put(processMappingParams.getSposob_platnosci(), ocrData.getSposobPlatnosci());
            mapOfVariablesAndValues.put(processMappingParams.getWaluta(), ocrData.getWaluta());
            mapOfVariablesAndValues.put(processMappingParams.getMiesiac_ksiegowy(), ocrData.getMiesiacKsiegowy());
            mapOfVariablesAndValues.put(processMappingParams.getKonto_bankowe(), ocrData.getKontoBankowe());
            mapOfVariablesAndValues.put(processMappingParams.getZaplacono(), ocrData.getZaplacono());
            mapOfVariablesAndValues.put(processMappingParams.getCzy_niekompletna_pozycja(), ocrData.getCzyNiekompletnaPozycja());
            mapOfVariablesAndValues.put(processMappingParams.getNr_zamowienia(), ocrData.getNrZamowienia());
            mapOfVariablesAndValues.put(processMappingParams.getKategoria(), ocrData.getKategoria());
            mapOfVariablesAndValues.put(processMappingParams.getCategory_id(), ocrData.getKategoriaId());
            mapOfVariablesAndValues.put(processMappingParams.getCategory_desc(), ocrData.getCategoryDesc());
            mapOfVariablesAndValues.put(processMappingParams.getKorygujaca(), ocrData.getKorygujaca());
            mapOfVariablesAndValues.put(processMappingParams.getFaktura_korygowana(), ocrData.getFakturaKorygowana());
            mapOfVariablesAndValues.put(processMappingParams.getPrzyczyna_korekty(), ocrData.getPrzyczynaKorekty());
            mapOfVariablesAndValues.put(processMappingParams.getDescription(), ocrData.getDescription());
            mapOfVariablesAndValues.put(processMappingParams.getData_sprzedazy(), ocrData.getDataSprzedazy());
            mapOfVariablesAndValues.put(processMappingParams.getData_wystawienia(), ocrData.getDataWystawienia());
            mapOfVariablesAndValues.put(processMappingParams.getTermin_platnosci(), ocrData.getTerminPlatnosci());
            mapOfVariablesAndValues.put(processMappingParams.getData_wplywu(), ocrData.getDataWplywu());
            mapOfVariablesAndValues.put(processMappingParams.getRazem_netto(), ocrData.getRazemNetto());
            mapOfVariablesAndValues.put(processMappingParams.getRazem_vat(), ocrData.getRazemVat());
            mapOfVariablesAndValues.put(processMappingParams.getRazem_brutto(), ocrData.getRazemBrutto());
            mapOfVariablesAndValues.put(processMappingParams.getNetto_waluta_podstawowa(), ocrData.getNettoWalutaPodstawowa());
            mapOfVariablesAndValues.put(processMappingParams.getBrutto_waluta_podstawowa(), ocrData.getBruttoWalutaPodstawowa());
            mapOfVariablesAndValues.put(processMappingParams.getVat_waluta_podstawowa(), ocrData.getVatWalutaPodstawowa());
            mapOfVariablesAndValues.put(processMappingParams.getKurs_waluty(), ocrData.getKursWaluty());
            // The stored value becomes "true" only when it is exactly "1", and "false" otherwise,
            // including null. Because of this the bound variable is always written, whereas a null
            // value in the other entries leaves its variable unchanged.
            mapOfVariablesAndValues.put(processMappingParams.getPodzielona_platnosc(), String.valueOf("1".equals(ocrData.getPodzielonaPlatnosc())));
            // The null keys must go before the loop. With a null variable and a non-null value,
            // assignValueToVariable would fail on getType, and its catch would fail again on
            // getName.
            mapOfVariablesAndValues.keySet().removeIf(Objects::isNull);
            mapOfVariablesAndValues.forEach((variable, value) -> {
                try {
                    assignValueToVariable(variable, value);
                } catch (Exception e) {
                    // Conversion failures are already caught inside assignValueToVariable. Only an
                    // exception that escapes it, such as one from assigning the default value,
                    // reaches this check. With interrupt set it stops the loop, and the outer
                    // catch of skanujToMapping passes it to the caller. The remaining scalar
                    // variables and all position arrays are then left unassigned.
                    if (Boolean.TRUE.equals(processMappingParams.getInterrupt())) throw e;
                    log.error(e.getMessage(), e);
                }
            });

            // There is one list per position column, and each row adds at most one element to each
            // list.
            List<Object> pozycjaNazwaList = new ArrayList<>();
            List<Object> pozycjaIloscList = new ArrayList<>();
            List<Object> pozycjaJednostkaList = new ArrayList<>();
            List<Object> pozycjaCenaList = new ArrayList<>();
            List<Object> pozycjaNettoList = new ArrayList<>();
            List<Object> pozycjaBruttoList = new ArrayList<>();
            List<Object> pozycjaStawkaVATList = new ArrayList<>();
            List<Object> pozycjaVATList = new ArrayList<>();

            // Rows are looked up by the header record's id, not by the process id. The arrays keep
            // the order that the service returns.
            List<PositionRow> positions = positionRowService.getByDataId(ocrData.getId());
            // The raw column strings are passed in unchanged. A null cell bound to a string column
            // makes trim throw inside addValueToList, so that row is left out of that column's
            // list only, and that list ends up one element shorter.
            for (PositionRow position : positions) {
                addValueToList(pozycjaNazwaList, processMappingParams.getPozycja_nazwa(), position.getpNazwa());
                addValueToList(pozycjaIloscList, processMappingParams.getPozycja_ilosc(), position.getpIlosc());
                addValueToList(pozycjaJednostkaList, processMappingParams.getPozycja_jednostka(), position.getpJednostka());
                addValueToList(pozycjaCenaList, processMappingParams.getPozycja_cena(), position.getpCena());
                addValueToList(pozycjaNettoList, processMappingParams.getPozycja_netto(), position.getpNetto());
                addValueToList(pozycjaBruttoList, processMappingParams.getPozycja_brutto(), position.getpBrutto());
                addValueToList(pozycjaStawkaVATList, processMappingParams.getPozycja_staw_vat(), position.getpStawkaVAT());
                addValueToList(pozycjaVATList, processMappingParams.getPozycja_vat(), position.getpVAT());
            }

            // Position variables have the same null-key handling as the header map. With no rows,
            // each bound array variable is set to an empty array. A bound variable whose type is
            // not one of the three array types handled by assignListToVariable receives nothing.
            Map<Variable, List<Object>> mapOfArrayVariablesAndValue = new LinkedHashMap<>();
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_nazwa(), pozycjaNazwaList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_ilosc(), pozycjaIloscList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_jednostka(), pozycjaJednostkaList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_cena(), pozycjaCenaList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_netto(), pozycjaNettoList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_brutto(), pozycjaBruttoList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_staw_vat(), pozycjaStawkaVATList);
            mapOfArrayVariablesAndValue.put(processMappingParams.getPozycja_vat(), pozycjaVATList);
            mapOfArrayVariablesAndValue.keySet().removeIf(Objects::isNull);
            // assignListToVariable catches its own errors, so this loop never stops early and the
            // interrupt flag has no effect on array assignment.
            mapOfArrayVariablesAndValue.forEach(this::assignListToVariable);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // The raw parameter is read here because processMappingParams is scoped to the try
            // block and may never have been built.
            if (Boolean.TRUE.equals(parameters.get("interrupt", Boolean.class))) throw new AcceptanceException(ex);
        }
    }

    /**
     * Maps Alphamoon results. Header fields, including scalar custom fields from the header's
     * extra JSON, are assigned first. Then come the fixed item columns plus any custom array
     * fields read from each row's extra JSON. Unlike the SkanujTo branch, any exception that
     * reaches the outer catch is always rethrown.
     */
    private void alphamoonMapping(ApplicationContext applicationContext, Parameters parameters) throws AcceptanceException {
        try {
            AlphamoonProcessMappingParams processMappingParams = new AlphamoonProcessMappingParams(parameters);
            AlphamoonOcrData ocrData = alphamoonOcrDataService.get(applicationContext.getProcessId());
            // The returned map already has its null keys removed and keeps insertion order, with
            // the custom scalar fields placed last.
            Map<Variable, String> mapOfVariablesAndValues = createMapOfVariablesAndValuesToSet(processMappingParams, ocrData);

            mapOfVariablesAndValues.forEach((variable, value) -> {
                try {
                    assignValueToVariable(variable, value);
                } catch (Exception e) {
                    // Same rule as the SkanujTo branch: a rethrown exception reaches the outer
                    // catch, which passes it to the caller as an AcceptanceException.
                    if (Boolean.TRUE.equals(processMappingParams.getInterrupt())) throw e;
                    log.error(e.getMessage(), e);
                }
            });

            List<Object> unitList = new ArrayList<>();
            List<Object> amountList = new ArrayList<>();
            List<Object> positionList = new ArrayList<>();
            List<Object> quantityList = new ArrayList<>();
            List<Object> taxRateList = new ArrayList<>();
            List<Object> netAmountList = new ArrayList<>();
            List<Object> taxAmountList = new ArrayList<>();
            List<Object> unitPriceList = new ArrayList<>();
            List<Object> descriptionList = new ArrayList<>();
            List<Object> productCodeList = new ArrayList<>();
            List<Object> netUnitPriceList = new ArrayList<>();
            List<Object> purchaseOrderNumberList = new ArrayList<>();

            // Only custom variables whose isArray() is true get a list, keyed by custom field id.
            // The HashMap order is unspecified and affects only the order of the puts further
            // down.
            Map<String, List<Object>> customTabularFields = new HashMap<>();
            processMappingParams.getCustomFieldParams().entrySet().stream()
                    .filter(customFieldParam -> customFieldParam.getValue().isArray())
                    .forEach(customFieldParam -> customTabularFields.put(customFieldParam.getKey(), new ArrayList<>()));

            // Item rows are loaded by the header record's id and are visited in the order the
            // service returns them.
            List<AlphamoonItemsTable> positions = alphamoonItemsTableService.getByDataId(ocrData.getId());
            for (AlphamoonItemsTable position : positions) {
                // nullToEmpty turns a missing cell into "". A string column keeps it as an empty
                // element. For a numeric column, parseDouble("") throws, so that row is skipped in
                // that list.
                addValueToList(unitList, processMappingParams.getTableItemsUnit(), Strings.nullToEmpty(position.getUnit()));
                addValueToList(amountList, processMappingParams.getTableItemsAmount(), Strings.nullToEmpty(position.getAmount()));
                addValueToList(positionList, processMappingParams.getTableItemsPosition(), Strings.nullToEmpty(position.getPosition()));
                addValueToList(quantityList, processMappingParams.getTableItemsQuantity(), Strings.nullToEmpty(position.getQuantity()));
                addValueToList(taxRateList, processMappingParams.getTableItemsTaxRate(), Strings.nullToEmpty(position.getTaxRate()));
                addValueToList(netAmountList, processMappingParams.getTableItemsNetAmount(), Strings.nullToEmpty(position.getNetAmount()));
                addValueToList(taxAmountList, processMappingParams.getTableItemsTaxAmount(), Strings.nullToEmpty(position.getTaxAmount()));
                addValueToList(unitPriceList, processMappingParams.getTableItemsUnitPrice(), Strings.nullToEmpty(position.getUnitPrice()));
                addValueToList(descriptionList, processMappingParams.getTableItemsDescription(), Strings.nullToEmpty(position.getDescription()));
                addValueToList(productCodeList, processMappingParams.getTableItemsProductCode(), Strings.nullToEmpty(position.getProductCode()));
                addValueToList(netUnitPriceList, processMappingParams.getTableItemsNetUnitPrice(), Strings.nullToEmpty(position.getNetUnitPrice()));
                addValueToList(purchaseOrderNumberList, processMappingParams.getTableItemsPurchaseOrderNumber(), Strings.nullToEmpty(position.getPurchaseOrderNumber()));

                // Each row's JSON is parsed even when no custom array fields exist. Broken JSON in
                // any row throws out to the outer catch after the header variables have already
                // been assigned, leaving every array unassigned.
                Map<String, String> extraData = convertJsonToMap(position.getExtraData());
                // An id absent from the row's JSON yields null. For string and number columns that
                // fails conversion, and the element is skipped.
                customTabularFields.forEach((id, values) ->
                        addValueToList(values, processMappingParams.getCustomFieldParams().get(id), extraData.get(id)));
            }

            // The fixed columns are put first, in this order, so the assignment order is
            // predictable.
            Map<Variable, List<Object>> mapOfArrayVariablesAndValues = new LinkedHashMap<>();
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsUnit(), unitList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsAmount(), amountList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsPosition(), positionList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsQuantity(), quantityList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsTaxRate(), taxRateList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsNetAmount(), netAmountList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsTaxAmount(), taxAmountList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsUnitPrice(), unitPriceList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsDescription(), descriptionList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsProductCode(), productCodeList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsNetUnitPrice(), netUnitPriceList);
            mapOfArrayVariablesAndValues.put(processMappingParams.getTableItemsPurchaseOrderNumber(), purchaseOrderNumberList);

            // Custom array variables are added after the fixed columns. If one equals a
            // fixed-column variable, its list replaces the fixed one.
            customTabularFields.forEach((id, values) -> mapOfArrayVariablesAndValues.put(processMappingParams.getCustomFieldParams().get(id), values));

            // Unbound column parameters give null keys, and these are dropped before
            // assignListToVariable could call getType on null.
            mapOfArrayVariablesAndValues.keySet().removeIf(Objects::isNull);
            mapOfArrayVariablesAndValues.forEach(this::assignListToVariable);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            // Any failure in this branch is reported to the caller, including broken item-row JSON
            // or a failing service call. The SkanujTo branch reports it only with interrupt set.
            throw new AcceptanceException(ex);
        }
    }

    /**
     * Builds the ordered header map of bound variable to raw string for the Alphamoon branch. It
     * does not assign anything.
     */
    private Map<Variable, String> createMapOfVariablesAndValuesToSet(AlphamoonProcessMappingParams processMappingParams, AlphamoonOcrData ocrData) {
        Map<Variable, String> mapOfVariablesAndValues = new LinkedHashMap<>();
        mapOfVariablesAndValues.put(processMappingParams.getAccountNumber(), ocrData.getAccountNumber());
        mapOfVariablesAndValues.put(processMappingParams.getBankName(), ocrData.getBankName());
        mapOfVariablesAndValues.put(processMappingParams.getBillingAddress(), ocrData.getBillingAddress());
        mapOfVariablesAndValues.put(processMappingParams.getBillingEmail(), ocrData.getBillingEmail());
        mapOfVariablesAndValues.put(processMappingParams.getBillingName(), ocrData.getBillingName());
        mapOfVariablesAndValues.put(processMappingParams.getBillingVatNumber(), ocrData.getBillingVatNumber());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerEmail(), ocrData.getBuyerEmail());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerId(), ocrData.getBuyerId());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerName(), ocrData.getBuyerName());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerAddress(), ocrData.getBuyerAddress());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerPhone(), ocrData.getBuyerPhone());
        mapOfVariablesAndValues.put(processMappingParams.getBuyerVatNumber(), ocrData.getBuyerVatNumber());
        mapOfVariablesAndValues.put(processMappingParams.getCompanyNumber(), ocrData.getCompanyNumber());
        mapOfVariablesAndValues.put(processMappingParams.getCurrency(), ocrData.getCurrency());
        mapOfVariablesAndValues.put(processMappingParams.getDeliveryDate(), ocrData.getDeliveryDate());
        mapOfVariablesAndValues.put(processMappingParams.getIban(), ocrData.getIban());
        mapOfVariablesAndValues.put(processMappingParams.getInvoiceDate(), ocrData.getInvoiceDate());
        mapOfVariablesAndValues.put(processMappingParams.getInvoiceNumber(), ocrData.getInvoiceNumber());
        mapOfVariablesAndValues.put(processMappingParams.getOrderDate(), ocrData.getOrderDate());
        mapOfVariablesAndValues.put(processMappingParams.getPaymentDueDate(), ocrData.getPaymentDueDate());
        mapOfVariablesAndValues.put(processMappingParams.getPaymentMethod(), ocrData.getPaymentMethod());
        mapOfVariablesAndValues.put(processMappingParams.getPaymentTerm(), ocrData.getPaymentTerm());
        mapOfVariablesAndValues.put(processMappingParams.getPurchaseOrderNumber(), ocrData.getPurchaseOrderNumber());
        mapOfVariablesAndValues.put(processMappingParams.getReceiverAddress(), ocrData.getReceiverAddress());
        mapOfVariablesAndValues.put(processMappingParams.getReceiverName(), ocrData.getReceiverName());
        mapOfVariablesAndValues.put(processMappingParams.getReceiverNip(), ocrData.getReceiverNip());
        mapOfVariablesAndValues.put(processMappingParams.getReceiverPhone(), ocrData.getReceiverPhone());
        mapOfVariablesAndValues.put(processMappingParams.getSellDate(), ocrData.getSellDate());
        mapOfVariablesAndValues.put(processMappingParams.getSellerAddress(), ocrData.getSellerAddress());
        mapOfVariablesAndValues.put(processMappingParams.getSellerEmail(), ocrData.getSellerEmail());
        mapOfVariablesAndValues.put(processMappingParams.getSellerName(), ocrData.getSellerName());
        mapOfVariablesAndValues.put(processMappingParams.getSellerPhone(), ocrData.getSellerPhone());
        mapOfVariablesAndValues.put(processMappingParams.getSellerVatNumber(), ocrData.getSellerVatNumber());
        mapOfVariablesAndValues.put(processMappingParams.getSellerWebsite(), ocrData.getSellerWebsite());
        mapOfVariablesAndValues.put(processMappingParams.getSortCode(), ocrData.getSortCode());
        mapOfVariablesAndValues.put(processMappingParams.getSwift(), ocrData.getSwift());
        mapOfVariablesAndValues.put(processMappingParams.getTotalAmount(), ocrData.getTotalAmount());
        mapOfVariablesAndValues.put(processMappingParams.getTotalAmountDue(), ocrData.getTotalAmountDue());
        mapOfVariablesAndValues.put(processMappingParams.getTotalNetAmount(), ocrData.getTotalNetAmount());
        mapOfVariablesAndValues.put(processMappingParams.getTotalTaxAmount(), ocrData.getTotalTaxAmount());

        //Parameters - ExtraData
        try {
            // The custom scalar fields come from the header's extra JSON. A parse failure logs
            // only the message and returns the standard fields without them, unlike the per-row
            // failure in alphamoonMapping.
            Map<String, String> extraData = convertJsonToMap(ocrData.getExtraData());
            // Custom entries are put last, so they overwrite a standard entry for an equal
            // variable. A field id missing from the JSON gives a null value, which leaves that
            // variable unchanged when it is assigned.
            processMappingParams.getCustomFieldParams().entrySet().stream()
                    .filter(entry -> !entry.getValue().isArray())
                    .forEach(entry -> mapOfVariablesAndValues.put(entry.getValue(), extraData.get(entry.getKey())));
        } catch (JsonProcessingException e) {
            log.error(e.getMessage());
        }

        // The null keys from unbound standard parameters are removed here, so the caller can
        // assign every entry directly.
        mapOfVariablesAndValues.keySet().removeIf(Objects::isNull);
        return mapOfVariablesAndValues;
    }

    /**
     * Parses a flat JSON object into a string-to-string HashMap. Input that does not parse into
     * such an object throws JsonProcessingException.
     */
    private Map<String, String> convertJsonToMap(String json) throws JsonProcessingException {
        // The anonymous TypeReference subclass keeps the generic HashMap<String, String> type,
        // which readValue needs to produce that map.
        TypeReference<HashMap<String, String>> typeRef
                = new TypeReference<HashMap<String, String>>() {
        };
        return objectMapper.readValue(json, typeRef);
    }

    /**
     * Chooses the conversion by comparing the variable type to the Types constants by identity.
     * Strings are trimmed, dates go to CustomDateParser, floats and integers go to the number
     * parsers, and booleans use Boolean.valueOf. Any other type, such as a date array, gets the
     * raw string back.
     */
    private Object convertTypes(String value, Type<?> type) {
        if (type == Types.STRING || type == Types.STRING_ARRAY) {
            return value.trim();
        }
        if (type == Types.DATE || type == Types.DATETIME) {
            return parseDate(value);
        }
        if (type == Types.FLOAT || type == Types.FLOAT_ARRAY) {
            return parseDouble(value);
        }
        // Boolean.valueOf is true only for "true" in any letter case. A stored "1" or "yes"
        // becomes false, without any exception.
        if (type == Types.BOOLEAN) {
            return Boolean.valueOf(value);
        }
        // Integers go through parseDouble and are then truncated, so "12,7" becomes 12.
        if (type == Types.INTEGER || type == Types.INTEGER_ARRAY) {
            return parseInt(value);
        }
        return value;
    }

    /**
     * Converts one cell and appends it to the column list. A null variable leaves the list
     * untouched. A conversion failure is logged at info level and the element is skipped, so the
     * list becomes one shorter.
     */
    private void addValueToList(List<Object> list, Variable variable, String value) {
        try {
            if (variable != null) {
                list.add(convertTypes(value, variable.getType()));
            }
        } catch (Exception ex) {
            log.info("Could not add value '" + value + "' to list for variable '" + variable.getName() + "'");
        }
    }

    /**
     * A null value leaves the variable unchanged. If conversion fails, the type's default value is
     * assigned instead. For example, a float variable given "n/a" is stripped to "" and
     * parseDouble throws, so the variable gets the default. An exception from setting that default
     * escapes to the caller.
     */
    private void assignValueToVariable(Variable variable, String value) {
        try {
            if (value != null) {
                variable.setValue(convertTypes(value, variable.getType()));
            }
        } catch (Exception ex) {
            log.error("Cannot assign value '" + value + "' to variable '" + variable.getName()
                    + "' because of type mismatch. Assigning default value instead");
            Type<?> type = variable.getType();
            variable.setValue(type.defaultValue());
            log.error(ex.getMessage());
        }
    }

    /**
     * Copies the collected list into a typed array for the three supported array types. Each
     * element was produced by convertTypes for the same variable type, so it matches the array
     * element type. Any other type leaves the variable unchanged, and errors are only logged.
     */
    private void assignListToVariable(Variable variable, List<Object> list) {
        try {
            Type<?> type = variable.getType();
            if (type == Types.STRING_ARRAY) {
                variable.setValue(list.toArray(new String[0]));
            } else if (type == Types.FLOAT_ARRAY) {
                variable.setValue(list.toArray(new Double[0]));
            } else if (type == Types.INTEGER_ARRAY) {
                variable.setValue(list.toArray(new Integer[0]));
            }
        } catch (Exception ex) {
            log.error("Cannot set variable '" + variable.getName() + "' because of type mismatch");
            log.error(ex.getMessage());
        }
    }

    /**
     * Turns a loosely formatted amount into a double. It uses the last comma or dot as the decimal
     * point and removes the other kind of separator. A null value throws at replaceAll.
     */
    public static double parseDouble(String value) {
        // Keeps only minus signs, digits, commas and dots. For example, "1 234,56 PLN" becomes
        // "1234,56".
        String formattedDouble = value.replaceAll("[^-0-9,.]", "");
        Character decimalSeparator = getDecimalSeparator(formattedDouble);
        if (decimalSeparator != null) {
            // Drops every separator of the other kind. For example, "1.234,56" has ',' as its last
            // separator, becomes "1234,56" and then "1234.56". Repeated copies of the chosen
            // separator are kept.
            formattedDouble = formattedDouble.replaceAll("[^-0-9" + decimalSeparator + "]", "");
            formattedDouble = formattedDouble.replace(decimalSeparator, '.');
        }
        // If nothing numeric is left, the result is "", and Double.parseDouble throws
        // NumberFormatException.
        return Double.parseDouble(formattedDouble);
    }

    /**
     * Returns a Joda LocalDate from CustomDateParser. It is used for both date and datetime
     * variables.
     */
    public static LocalDate parseDate(String value) {
        return CustomDateParser.parseDate(value);
    }

    /**
     * The cast truncates toward zero and clamps to the int range. For example, "-3,9" gives -3,
     * and "1e12"-sized amounts give Integer.MAX_VALUE.
     */
    public static Integer parseInt(String value) {
        return (int) parseDouble(value);
    }

    // The last separator found in the number is taken as the decimal one
    private static Character getDecimalSeparator(String formattedDouble) {
        for (int i = formattedDouble.length() - 1; i >= 0; i--) {
            char character = formattedDouble.charAt(i);
            if (ALLOWED_DECIMAL_SEPARATORS.contains(character)) return character;
        }
        // Returns null when the text has neither a comma nor a dot. parseDouble then parses the
        // digits unchanged.
        return null;
    }
}
