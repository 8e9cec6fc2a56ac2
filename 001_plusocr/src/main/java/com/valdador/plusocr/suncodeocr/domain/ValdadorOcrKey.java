/*
 * Maps each field of an invoice OCR analysis result, held as a JsonPath DocumentContext, to an
 * external key string, a pair of paths and a value Type. Most constants are pure data: a key, an
 * array path that reaches repeated objects (empty for single-valued fields), a node path to the
 * value property, and the Type. A few constants override getValue to derive values instead: net
 * price multiplies unit price by quantity per line, and the general keys return the whole JSON or
 * read root properties. getByKey finds a constant from its key string. isValid and format apply a
 * per-key validator and formatter, which default to accept-all and identity.
 */
package com.valdador.plusocr.suncodeocr.domain;

import com.jayway.jsonpath.DocumentContext;
import com.valdador.pwfl.core.type.Type;
import com.valdador.pwfl.core.type.Types;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * Constants pass their arguments in the order key, arrayPath, nodePath, type, then optionally
 * validator and formatter. The second argument is the array path even though the fields declare
 * nodePath first, so a scalar field passes "" second and its value path third.
 */
public enum ValdadorOcrKey implements OcrKey {

    /**
     * Single-valued header fields leave the array path empty and put the whole path in the node
     * path, naming both the field and its value property, e.g. "CustomerId.valueString" typed
     * STRING.
     */
    INVOICE_CUSTOMER_ID("INVOICE_CustomerId", "", "CustomerId.valueString", Types.STRING),
    INVOICE_PURCHASE_ORDER("INVOICE_PurchaseOrder", "", "PurchaseOrder.valueString", Types.STRING),
    INVOICE_INVOICE_ID("INVOICE_InvoiceId", "", "InvoiceId.valueString", Types.STRING),
    /**
     * Date fields read the valueDate property and are typed DATE, unlike the string fields around
     * them.
     */
    INVOICE_INVOICE_DATE("INVOICE_InvoiceDate", "", "InvoiceDate.valueDate", Types.DATE),
    INVOICE_DUE_DATE("INVOICE_DueDate", "", "DueDate.valueDate", Types.DATE),

    INVOICE_VENDOR_NAME("INVOICE_VendorName", "", "VendorName.valueString", Types.STRING),
    /**
     * For address parts the key uses a dotted suffix in upper camel case, while the node path goes
     * through valueAddress to a lower-camel property, so "INVOICE_VendorAddress.PostalCode" reads
     * "VendorAddress.valueAddress.postalCode". The same fourteen-part block repeats for the
     * customer, billing, shipping, remittance and service addresses.
     */
    INVOICE_VENDOR_ADDRESS_CITY("INVOICE_VendorAddress.City", "", "VendorAddress.valueAddress.city", Types.STRING),
    INVOICE_VENDOR_ADDRESS_CITY_DISTRICT("INVOICE_VendorAddress.CityDistrict", "", "VendorAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_VENDOR_ADDRESS_COUNTRY_REGION("INVOICE_VendorAddress.CountryRegion", "", "VendorAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_VENDOR_ADDRESS_HOUSE("INVOICE_VendorAddress.House", "", "VendorAddress.valueAddress.house", Types.STRING),
    INVOICE_VENDOR_ADDRESS_HOUSE_NUMBER("INVOICE_VendorAddress.HouseNumber", "", "VendorAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_VENDOR_ADDRESS_LEVEL("INVOICE_VendorAddress.Level", "", "VendorAddress.valueAddress.level", Types.STRING),
    INVOICE_VENDOR_ADDRESS_PO_BOX("INVOICE_VendorAddress.POBox", "", "VendorAddress.valueAddress.poBox", Types.STRING),
    INVOICE_VENDOR_ADDRESS_POSTAL_CODE("INVOICE_VendorAddress.PostalCode", "", "VendorAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_VENDOR_ADDRESS_ROAD("INVOICE_VendorAddress.Road", "", "VendorAddress.valueAddress.road", Types.STRING),
    INVOICE_VENDOR_ADDRESS_STATE("INVOICE_VendorAddress.State", "", "VendorAddress.valueAddress.state", Types.STRING),
    INVOICE_VENDOR_ADDRESS_STATE_DISTRICT("INVOICE_VendorAddress.StateDistrict", "", "VendorAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_VENDOR_ADDRESS_STREET_ADDRESS("INVOICE_VendorAddress.StreetAddress", "", "VendorAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_VENDOR_ADDRESS_SUBURB("INVOICE_VendorAddress.Suburb", "", "VendorAddress.valueAddress.suburb", Types.STRING),
    INVOICE_VENDOR_ADDRESS_UNIT("INVOICE_VendorAddress.Unit", "", "VendorAddress.valueAddress.unit", Types.STRING),
    /**
     * The recipient is a separate top-level field with its own valueString, not a property of
     * valueAddress, so its key has no dot and its node path skips the address object.
     */
    INVOICE_VENDOR_ADDRESS_RECIPIENT("INVOICE_VendorAddressRecipient", "", "VendorAddressRecipient.valueString", Types.STRING),

    INVOICE_CUSTOMER_NAME("INVOICE_CustomerName", "", "CustomerName.valueString", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_CITY("INVOICE_CustomerAddress.City", "", "CustomerAddress.valueAddress.city", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_CITY_DISTRICT("INVOICE_CustomerAddress.CityDistrict", "", "CustomerAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_COUNTRY_REGION("INVOICE_CustomerAddress.CountryRegion", "", "CustomerAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_HOUSE("INVOICE_CustomerAddress.House", "", "CustomerAddress.valueAddress.house", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_HOUSE_NUMBER("INVOICE_CustomerAddress.HouseNumber", "", "CustomerAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_LEVEL("INVOICE_CustomerAddress.Level", "", "CustomerAddress.valueAddress.level", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_PO_BOX("INVOICE_CustomerAddress.POBox", "", "CustomerAddress.valueAddress.poBox", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_POSTAL_CODE("INVOICE_CustomerAddress.PostalCode", "", "CustomerAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_ROAD("INVOICE_CustomerAddress.Road", "", "CustomerAddress.valueAddress.road", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_STATE("INVOICE_CustomerAddress.State", "", "CustomerAddress.valueAddress.state", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_STATE_DISTRICT("INVOICE_CustomerAddress.StateDistrict", "", "CustomerAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_STREET_ADDRESS("INVOICE_CustomerAddress.StreetAddress", "", "CustomerAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_SUBURB("INVOICE_CustomerAddress.Suburb", "", "CustomerAddress.valueAddress.suburb", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_UNIT("INVOICE_CustomerAddress.Unit", "", "CustomerAddress.valueAddress.unit", Types.STRING),
    INVOICE_CUSTOMER_ADDRESS_RECIPIENT("INVOICE_CustomerAddressRecipient", "", "CustomerAddressRecipient.valueString", Types.STRING),

    INVOICE_BILLING_ADDRESS_CITY("INVOICE_BillingAddress.City", "", "BillingAddress.valueAddress.city", Types.STRING),
    INVOICE_BILLING_ADDRESS_CITY_DISTRICT("INVOICE_BillingAddress.CityDistrict", "", "BillingAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_BILLING_ADDRESS_COUNTRY_REGION("INVOICE_BillingAddress.CountryRegion", "", "BillingAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_BILLING_ADDRESS_HOUSE("INVOICE_BillingAddress.House", "", "BillingAddress.valueAddress.house", Types.STRING),
    INVOICE_BILLING_ADDRESS_HOUSE_NUMBER("INVOICE_BillingAddress.HouseNumber", "", "BillingAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_BILLING_ADDRESS_LEVEL("INVOICE_BillingAddress.Level", "", "BillingAddress.valueAddress.level", Types.STRING),
    INVOICE_BILLING_ADDRESS_PO_BOX("INVOICE_BillingAddress.POBox", "", "BillingAddress.valueAddress.poBox", Types.STRING),
    INVOICE_BILLING_ADDRESS_POSTAL_CODE("INVOICE_BillingAddress.PostalCode", "", "BillingAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_BILLING_ADDRESS_ROAD("INVOICE_BillingAddress.Road", "", "BillingAddress.valueAddress.road", Types.STRING),
    INVOICE_BILLING_ADDRESS_STATE("INVOICE_BillingAddress.State", "", "BillingAddress.valueAddress.state", Types.STRING),
    INVOICE_BILLING_ADDRESS_STATE_DISTRICT("INVOICE_BillingAddress.StateDistrict", "", "BillingAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_BILLING_ADDRESS_STREET_ADDRESS("INVOICE_BillingAddress.StreetAddress", "", "BillingAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_BILLING_ADDRESS_SUBURB("INVOICE_BillingAddress.Suburb", "", "BillingAddress.valueAddress.suburb", Types.STRING),
    INVOICE_BILLING_ADDRESS_UNIT("INVOICE_BillingAddress.Unit", "", "BillingAddress.valueAddress.unit", Types.STRING),
    INVOICE_BILLING_ADDRESS_RECIPIENT("INVOICE_BillingAddressRecipient", "", "BillingAddressRecipient.valueString", Types.STRING),

    INVOICE_SHIPPING_ADDRESS_CITY("INVOICE_ShippingAddress.City", "", "ShippingAddress.valueAddress.city", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_CITY_DISTRICT("INVOICE_ShippingAddress.CityDistrict", "", "ShippingAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_COUNTRY_REGION("INVOICE_ShippingAddress.CountryRegion", "", "ShippingAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_HOUSE("INVOICE_ShippingAddress.House", "", "ShippingAddress.valueAddress.house", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_HOUSE_NUMBER("INVOICE_ShippingAddress.HouseNumber", "", "ShippingAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_LEVEL("INVOICE_ShippingAddress.Level", "", "ShippingAddress.valueAddress.level", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_PO_BOX("INVOICE_ShippingAddress.POBox", "", "ShippingAddress.valueAddress.poBox", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_POSTAL_CODE("INVOICE_ShippingAddress.PostalCode", "", "ShippingAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_ROAD("INVOICE_ShippingAddress.Road", "", "ShippingAddress.valueAddress.road", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_STATE("INVOICE_ShippingAddress.State", "", "ShippingAddress.valueAddress.state", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_STATE_DISTRICT("INVOICE_ShippingAddress.StateDistrict", "", "ShippingAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_STREET_ADDRESS("INVOICE_ShippingAddress.StreetAddress", "", "ShippingAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_SUBURB("INVOICE_ShippingAddress.Suburb", "", "ShippingAddress.valueAddress.suburb", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_UNIT("INVOICE_ShippingAddress.Unit", "", "ShippingAddress.valueAddress.unit", Types.STRING),
    INVOICE_SHIPPING_ADDRESS_RECIPIENT("INVOICE_ShippingAddressRecipient", "", "ShippingAddressRecipient.valueString", Types.STRING),

    /**
     * Each money total is split into three keys over one valueCurrency object: the amount typed
     * FLOAT, and the currency code and symbol typed STRING. The same triple repeats for discount,
     * tax, invoice total, amount due and previous unpaid balance.
     */
    INVOICE_SUB_TOTAL_AMOUNT("INVOICE_SubTotal.Amount", "", "SubTotal.valueCurrency.amount", Types.FLOAT),
    INVOICE_SUB_TOTAL_CURRENCY_CODE("INVOICE_SubTotal.CurrencyCode", "", "SubTotal.valueCurrency.currencyCode", Types.STRING),
    INVOICE_SUB_TOTAL_CURRENCY_SYMBOL("INVOICE_SubTotal.CurrencySymbol", "", "SubTotal.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_TOTAL_DISCOUNT_AMOUNT("INVOICE_TotalDiscount.Amount", "", "TotalDiscount.valueCurrency.amount", Types.FLOAT),
    INVOICE_TOTAL_DISCOUNT_CURRENCY_CODE("INVOICE_TotalDiscount.CurrencyCode", "", "TotalDiscount.valueCurrency.currencyCode", Types.STRING),
    INVOICE_TOTAL_DISCOUNT_CURRENCY_SYMBOL("INVOICE_TotalDiscount.CurrencySymbol", "", "TotalDiscount.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_TOTAL_TAX_AMOUNT("INVOICE_TotalTax.Amount", "", "TotalTax.valueCurrency.amount", Types.FLOAT),
    INVOICE_TOTAL_TAX_CURRENCY_CODE("INVOICE_TotalTax.CurrencyCode", "", "TotalTax.valueCurrency.currencyCode", Types.STRING),
    INVOICE_TOTAL_TAX_CURRENCY_SYMBOL("INVOICE_TotalTax.CurrencySymbol", "", "TotalTax.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_INVOICE_TOTAL_AMOUNT("INVOICE_InvoiceTotal.Amount", "", "InvoiceTotal.valueCurrency.amount", Types.FLOAT),
    INVOICE_INVOICE_TOTAL_CURRENCY_CODE("INVOICE_InvoiceTotal.CurrencyCode", "", "InvoiceTotal.valueCurrency.currencyCode", Types.STRING),
    INVOICE_INVOICE_TOTAL_CURRENCY_SYMBOL("INVOICE_InvoiceTotal.CurrencySymbol", "", "InvoiceTotal.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_AMOUNT_DUE_AMOUNT("INVOICE_AmountDue.Amount", "", "AmountDue.valueCurrency.amount", Types.FLOAT),
    INVOICE_AMOUNT_DUE_CURRENCY_CODE("INVOICE_AmountDue.CurrencyCode", "", "AmountDue.valueCurrency.currencyCode", Types.STRING),
    INVOICE_AMOUNT_DUE_CURRENCY_SYMBOL("INVOICE_AmountDue.CurrencySymbol", "", "AmountDue.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_PREVIOUS_UNPAID_BALANCE_AMOUNT("INVOICE_PreviousUnpaidBalance.Amount", "", "PreviousUnpaidBalance.valueCurrency.amount", Types.FLOAT),
    INVOICE_PREVIOUS_UNPAID_BALANCE_CURRENCY_CODE("INVOICE_PreviousUnpaidBalance.CurrencyCode", "", "PreviousUnpaidBalance.valueCurrency.currencyCode", Types.STRING),
    INVOICE_PREVIOUS_UNPAID_BALANCE_CURRENCY_SYMBOL("INVOICE_PreviousUnpaidBalance.CurrencySymbol", "", "PreviousUnpaidBalance.valueCurrency.currencySymbol", Types.STRING),

    INVOICE_REMITTANCE_ADDRESS_CITY("INVOICE_RemittanceAddress.City", "", "RemittanceAddress.valueAddress.city", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_CITY_DISTRICT("INVOICE_RemittanceAddress.CityDistrict", "", "RemittanceAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_COUNTRY_REGION("INVOICE_RemittanceAddress.CountryRegion", "", "RemittanceAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_HOUSE("INVOICE_RemittanceAddress.House", "", "RemittanceAddress.valueAddress.house", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_HOUSE_NUMBER("INVOICE_RemittanceAddress.HouseNumber", "", "RemittanceAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_LEVEL("INVOICE_RemittanceAddress.Level", "", "RemittanceAddress.valueAddress.level", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_PO_BOX("INVOICE_RemittanceAddress.POBox", "", "RemittanceAddress.valueAddress.poBox", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_POSTAL_CODE("INVOICE_RemittanceAddress.PostalCode", "", "RemittanceAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_ROAD("INVOICE_RemittanceAddress.Road", "", "RemittanceAddress.valueAddress.road", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_STATE("INVOICE_RemittanceAddress.State", "", "RemittanceAddress.valueAddress.state", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_STATE_DISTRICT("INVOICE_RemittanceAddress.StateDistrict", "", "RemittanceAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_STREET_ADDRESS("INVOICE_RemittanceAddress.StreetAddress", "", "RemittanceAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_SUBURB("INVOICE_RemittanceAddress.Suburb", "", "RemittanceAddress.valueAddress.suburb", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_UNIT("INVOICE_RemittanceAddress.Unit", "", "RemittanceAddress.valueAddress.unit", Types.STRING),
    INVOICE_REMITTANCE_ADDRESS_RECIPIENT("INVOICE_RemittanceAddressRecipient", "", "RemittanceAddressRecipient.valueString", Types.STRING),

    INVOICE_SERVICE_ADDRESS_CITY("INVOICE_ServiceAddress.City", "", "ServiceAddress.valueAddress.city", Types.STRING),
    INVOICE_SERVICE_ADDRESS_CITY_DISTRICT("INVOICE_ServiceAddress.CityDistrict", "", "ServiceAddress.valueAddress.cityDistrict", Types.STRING),
    INVOICE_SERVICE_ADDRESS_COUNTRY_REGION("INVOICE_ServiceAddress.CountryRegion", "", "ServiceAddress.valueAddress.countryRegion", Types.STRING),
    INVOICE_SERVICE_ADDRESS_HOUSE("INVOICE_ServiceAddress.House", "", "ServiceAddress.valueAddress.house", Types.STRING),
    INVOICE_SERVICE_ADDRESS_HOUSE_NUMBER("INVOICE_ServiceAddress.HouseNumber", "", "ServiceAddress.valueAddress.houseNumber", Types.STRING),
    INVOICE_SERVICE_ADDRESS_LEVEL("INVOICE_ServiceAddress.Level", "", "ServiceAddress.valueAddress.level", Types.STRING),
    INVOICE_SERVICE_ADDRESS_PO_BOX("INVOICE_ServiceAddress.POBox", "", "ServiceAddress.valueAddress.poBox", Types.STRING),
    INVOICE_SERVICE_ADDRESS_POSTAL_CODE("INVOICE_ServiceAddress.PostalCode", "", "ServiceAddress.valueAddress.postalCode", Types.STRING),
    INVOICE_SERVICE_ADDRESS_ROAD("INVOICE_ServiceAddress.Road", "", "ServiceAddress.valueAddress.road", Types.STRING),
    INVOICE_SERVICE_ADDRESS_STATE("INVOICE_ServiceAddress.State", "", "ServiceAddress.valueAddress.state", Types.STRING),
    INVOICE_SERVICE_ADDRESS_STATE_DISTRICT("INVOICE_ServiceAddress.StateDistrict", "", "ServiceAddress.valueAddress.stateDistrict", Types.STRING),
    INVOICE_SERVICE_ADDRESS_STREET_ADDRESS("INVOICE_ServiceAddress.StreetAddress", "", "ServiceAddress.valueAddress.streetAddress", Types.STRING),
    INVOICE_SERVICE_ADDRESS_SUBURB("INVOICE_ServiceAddress.Suburb", "", "ServiceAddress.valueAddress.suburb", Types.STRING),
    INVOICE_SERVICE_ADDRESS_UNIT("INVOICE_ServiceAddress.Unit", "", "ServiceAddress.valueAddress.unit", Types.STRING),
    INVOICE_SERVICE_ADDRESS_RECIPIENT("INVOICE_ServiceAddressRecipient", "", "ServiceAddressRecipient.valueString", Types.STRING),

    INVOICE_SERVICE_START_DATE("INVOICE_ServiceStartDate", "", "ServiceStartDate.valueDate", Types.DATE),
    INVOICE_SERVICE_END_DATE("INVOICE_ServiceEndDate", "", "ServiceEndDate.valueDate", Types.DATE),

    /**
     * The two tax IDs and the IBAN key are the only constants given a validator and formatter.
     * Every constant built through the four-argument constructor gets accept-all validation and
     * identity formatting.
     */
    INVOICE_VENDOR_TAX_ID("INVOICE_VendorTaxId", "", "VendorTaxId.valueString", Types.STRING,
            Validators.TAX_VALIDATOR, Formatters.REMOVE_SPACES_DOTS_AND_DASHES),

    INVOICE_CUSTOMER_TAX_ID("INVOICE_CustomerTaxId", "", "CustomerTaxId.valueString", Types.STRING,
            Validators.TAX_VALIDATOR, Formatters.REMOVE_SPACES_DOTS_AND_DASHES),

    INVOICE_PAYMENT_TERM("INVOICE_PaymentTerm", "", "PaymentTerm.valueString", Types.STRING),
    INVOICE_KVKN_NUMBER("INVOICE_KVKNNumber", "", "KVKNNumber.valueString", Types.STRING),
    INVOICE_CURRENCY_CODE("INVOICE_CurrencyCode", "", "CurrencyCode.valueString", Types.STRING),

    /**
     * Array keys split their path in two: the array path ends at each element's object through the
     * [*] wildcard, and the node path names the property below it. Here
     * "PaymentDetails.valueArray[*].valueObject.IBAN" with "valueString" describes one string per
     * payment detail, hence the STRING_ARRAY type.
     */
    INVOICE_PAYMENT_DETAILS_IBAN("INVOICE_PaymentDetails.IBAN", "PaymentDetails.valueArray[*].valueObject.IBAN", "valueString", Types.STRING_ARRAY,
            Validators.IBAN_VALIDATOR, Formatters.REMOVE_SPACES_DOTS_AND_DASHES),
    /**
     * SWIFT has no validator or formatter, so isValid returns true for any value and format
     * returns it unchanged.
     */
    INVOICE_PAYMENT_DETAILS_SWIFT("INVOICE_PaymentDetails.SWIFT", "PaymentDetails.valueArray[*].valueObject.SWIFT", "valueString", Types.STRING_ARRAY),

    /**
     * All line-item keys start with "INVOICE_Items", which is the prefix isInvoiceTableKey tests.
     * Amount, tax and unit price each split into an amount (FLOAT_ARRAY) plus a code and a symbol
     * (STRING_ARRAY), all over the same array path.
     */
    INVOICE_ITEM_AMOUNT_AMOUNT("INVOICE_Items.Amount.Amount", "Items.valueArray[*].valueObject.Amount", "valueCurrency.amount", Types.FLOAT_ARRAY),
    INVOICE_ITEM_AMOUNT_CURRENCY_CODE("INVOICE_Items.Amount.CurrencyCode", "Items.valueArray[*].valueObject.Amount", "valueCurrency.currencyCode", Types.STRING_ARRAY),
    INVOICE_ITEM_AMOUNT_CURRENCY_SYMBOL("INVOICE_Items.Amount.CurrencySymbol", "Items.valueArray[*].valueObject.Amount", "valueCurrency.currencySymbol", Types.STRING_ARRAY),

    INVOICE_ITEM_DATE("INVOICE_Items.Date", "Items.valueArray[*].valueObject.Date", "valueDate", Types.DATE_ARRAY),
    INVOICE_ITEM_DESCRIPTION("INVOICE_Items.Description", "Items.valueArray[*].valueObject.Description", "valueString", Types.STRING_ARRAY),
    /**
     * Quantity reads the plain valueNumber property rather than a valueCurrency object. It is
     * typed FLOAT_ARRAY so the net price below can combine it with unit price element by element.
     */
    INVOICE_ITEM_QUANTITY("INVOICE_Items.Quantity", "Items.valueArray[*].valueObject.Quantity", "valueNumber", Types.FLOAT_ARRAY),
    INVOICE_ITEM_PRODUCT_CODE("INVOICE_Items.ProductCode", "Items.valueArray[*].valueObject.ProductCode", "valueString", Types.STRING_ARRAY),

    INVOICE_ITEM_TAX_AMOUNT("INVOICE_Items.Tax.Amount", "Items.valueArray[*].valueObject.Tax", "valueCurrency.amount", Types.FLOAT_ARRAY),
    INVOICE_ITEM_TAX_CURRENCY_CODE("INVOICE_Items.Tax.CurrencyCode", "Items.valueArray[*].valueObject.Tax", "valueCurrency.currencyCode", Types.STRING_ARRAY),
    INVOICE_ITEM_TAX_CURRENCY_SYMBOL("INVOICE_Items.Tax.CurrencySymbol", "Items.valueArray[*].valueObject.Tax", "valueCurrency.currencySymbol", Types.STRING_ARRAY),

    /**
     * Tax rate is kept as a string array, not parsed to a number like the amounts.
     */
    INVOICE_ITEM_TAX_RATE("INVOICE_Items.TaxRate", "Items.valueArray[*].valueObject.TaxRate", "valueString", Types.STRING_ARRAY),
    INVOICE_ITEM_UNIT("INVOICE_Items.Unit", "Items.valueArray[*].valueObject.Unit", "valueString", Types.STRING_ARRAY),

    INVOICE_ITEM_UNIT_PRICE_AMOUNT("INVOICE_Items.UnitPrice.Amount", "Items.valueArray[*].valueObject.UnitPrice", "valueCurrency.amount", Types.FLOAT_ARRAY),
    INVOICE_ITEM_UNIT_PRICE_CURRENCY_CODE("INVOICE_Items.UnitPrice.CurrencyCode", "Items.valueArray[*].valueObject.UnitPrice", "valueCurrency.currencyCode", Types.STRING_ARRAY),
    INVOICE_ITEM_UNIT_PRICE_CURRENCY_SYMBOL("INVOICE_Items.UnitPrice.CurrencySymbol", "Items.valueArray[*].valueObject.UnitPrice", "valueCurrency.currencySymbol", Types.STRING_ARRAY),

    /**
     * Net price has no path of its own, since both paths are empty. It exists only through this
     * getValue override, which combines two other keys.
     */
    INVOICE_ITEM_NET_PRICE_AMOUNT("INVOICE_Items.NetPrice.Amount", "", "", Types.FLOAT_ARRAY) {
        @Override
        public Double[] getValue(DocumentContext documentContext) {
            // The casts require the unit price and quantity keys to yield Double[] at runtime; any
            // other array type fails here with ClassCastException.
            Double[] unitPrice = (Double[]) INVOICE_ITEM_UNIT_PRICE_AMOUNT.getValue(documentContext);
            Double[] quantity = (Double[]) INVOICE_ITEM_QUANTITY.getValue(documentContext);
            // The result length follows the unit price array, and quantity is read at the same
            // index i, so the two arrays are paired purely by position.
            Double[] netPrice = new Double[unitPrice.length];

            for (int i = 0; i < unitPrice.length; i++) {
                // BigDecimal.valueOf goes through the double's shortest decimal string, so the
                // product is exact decimal arithmetic. For example, 0.1 × 3 gives 0.3, not the
                // 0.30000000000000004 that double multiplication would give.
                BigDecimal unitPriceBigDecimal = BigDecimal.valueOf(unitPrice[i]);
                BigDecimal quantityBigDecimal = BigDecimal.valueOf(quantity[i]);
                BigDecimal netPriceBigDecimal = unitPriceBigDecimal.multiply(quantityBigDecimal);

                // Rounding to two places HALF_UP: 19.99 × 3 = 59.97 stays as is, and 2.345 × 1
                // becomes 2.35. 1.005 × 1 becomes 1.01 because valueOf held exactly 1.005; raw
                // double rounding of 1.005 could give 1.00.
                netPriceBigDecimal = netPriceBigDecimal.setScale(2, RoundingMode.HALF_UP);

                // Converting back to double stores the nearest binary value to the rounded
                // decimal, so 59.97 reads back as 59.97 when printed.
                netPrice[i] = netPriceBigDecimal.doubleValue();
            }

            return netPrice;
        }
    },
    /**
     * Net price takes its currency code straight from the unit price array, one entry per line
     * item, returned as the same array object.
     */
    INVOICE_ITEM_NET_PRICE_CURRENCY_CODE("INVOICE_Items.NetPrice.CurrencyCode", "", "", Types.STRING_ARRAY) {
        @Override
        public String[] getValue(DocumentContext documentContext) {
            return (String[]) INVOICE_ITEM_UNIT_PRICE_CURRENCY_CODE.getValue(documentContext);
        }
    },
    /**
     * Likewise, the currency symbol is the unit price symbol array, returned unchanged.
     */
    INVOICE_ITEM_NET_PRICE_CURRENCY_SYMBOL("INVOICE_Items.NetPrice.CurrencySymbol", "", "", Types.STRING_ARRAY) {
        @Override
        public String[] getValue(DocumentContext documentContext) {
            return (String[]) INVOICE_ITEM_UNIT_PRICE_CURRENCY_SYMBOL.getValue(documentContext);
        }
    },
    /**
     * Returns the entire analysis result serialised as JSON text rather than any single field.
     */
    GENERAL_JSON_TEXT("JSON.Text", "", "", Types.STRING) {
        @Override
        public String getValue(DocumentContext documentContext) {
            return documentContext.jsonString();
        }
    },
    GENERAL_MODEL_ID("Model.ID", "", "", Types.STRING) {
        @Override
        public String getValue(DocumentContext documentContext) {
            // These two keys read absolute JsonPath expressions starting at "$" under
            // analyzeResult, unlike the relative paths carried by the data constants. The value
            // read is returned through the generic read as a String.
            return documentContext.read("$.analyzeResult.modelId");
        }
    },
    GENERAL_API_VERSION("API.Version", "", "", Types.STRING) {
        @Override
        public String getValue(DocumentContext documentContext) {
            return documentContext.read("$.analyzeResult.apiVersion");
        }
    };

    /**
     * External name of the field. getByKey matches on it exactly, and isInvoiceTableKey tests its
     * prefix.
     */
    private final String key;
    /**
     * Path to the value property. For array keys it lies below each element reached by arrayPath;
     * for derived keys it is empty.
     */
    private final String nodePath;
    /**
     * Path to the repeated element objects, using [*]. It is empty for every single-valued key.
     */
    private final String arrayPath;
    /**
     * Declared value type: scalar types for header fields, *_ARRAY types for keys with an array
     * path.
     */
    private final Type<?> type;

    /**
     * Never null after construction, because the constructor replaces null with an accept-all
     * predicate.
     */
    private final Predicate<Object> validator;
    /**
     * Never null after construction, because the constructor replaces null with the identity
     * function.
     */
    private final UnaryOperator<Object> formatter;

    ValdadorOcrKey(String key, String arrayPath, String nodePath, Type<?> type,
                  Predicate<Object> validator, UnaryOperator<Object> formatter) {
        this.key = key;
        this.arrayPath = arrayPath;
        this.nodePath = nodePath;
        this.type = type;
        // Substituting defaults for null here lets isValid and format call the functions without
        // null checks.
        this.validator = validator == null ? v -> true : validator;
        this.formatter = formatter == null ? v -> v : formatter;
    }

    ValdadorOcrKey(String key, String arrayPath, String nodePath, Type<?> type) {
        // Supplies an accept-all validator directly but a null formatter. The main constructor
        // turns that null into identity, so the result matches passing both defaults.
        this(key, arrayPath, nodePath, type, v -> true, null);
    }

    /**
     * Scans every constant in declaration order and returns the first whose key equals the
     * argument. An unknown key returns null, and so does a null key, because equals(null) is
     * false; callers must handle null.
     */
    public static ValdadorOcrKey getByKey(String key) {
        for (ValdadorOcrKey valdadorOcrKey : ValdadorOcrKey.values()) {
            if (valdadorOcrKey.getKey().equals(key)) {
                return valdadorOcrKey;
            }
        }
        return null;
    }

    @Override
    public boolean isValid(Object value) {
        return validator.test(value);
    }

    @Override
    public Object format(Object value) {
        return formatter.apply(value);
    }

    @Override
    public boolean isInvoiceTableKey() {
        return getKey().startsWith("INVOICE_Items");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getNodePath() {
        return nodePath;
    }

    @Override
    public String getArrayPath() {
        // Empty string, never null, for single-valued and derived keys, so a caller can test
        // isEmpty() to tell them from array keys.
        return arrayPath;
    }

    @Override
    public Type<?> getType() {
        return type;
    }

    /**
     * Exposes the same predicate isValid uses, with the accept-all default already in place.
     */
    public Predicate<Object> getValidator() {
        return validator;
    }

    /**
     * Exposes the same function format uses, with the identity default already in place.
     */
    public UnaryOperator<Object> getFormatter() {
        return formatter;
    }
}
