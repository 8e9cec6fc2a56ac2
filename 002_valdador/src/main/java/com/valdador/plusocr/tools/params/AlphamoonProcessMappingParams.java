/*
 * Holds a boxed interrupt flag, one workflow Variable reference per named invoice-style field, and
 * a String-keyed map of extra Variables. The constructor fills all of them once from a Parameters
 * object, reading each value with a fixed string key and the class it expects. The extra-field map
 * is the only value built from more than one lookup: two arrays are read and combined through
 * Utils.createMap. After construction the values are reached only through plain getters and can be
 * replaced through plain setters, with no checks or conversion, so later readers see exactly what
 * was last stored.
 */
package com.valdador.plusocr.tools.params;

import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;

public class AlphamoonProcessMappingParams {

    /**
     * Boxed Boolean, so besides true and false it can hold null; a caller that writes if
     * (getInterrupt()) would throw a NullPointerException on unboxing whenever the stored value is
     * null.
     */
    private Boolean interrupt;
    /**
     * Each Variable field holds the reference read under a key that ends in a dot and the field's
     * own name. For example, accountNumber comes from the key ending in ".accountNumber", and
     * every key shares the same prefix.
     */
    private Variable accountNumber;
    private Variable bankName;
    private Variable billingAddress;
    private Variable billingEmail;
    private Variable billingName;
    private Variable billingVatNumber;
    private Variable buyerEmail;
    private Variable buyerId;
    private Variable buyerName;
    private Variable buyerAddress;
    private Variable buyerPhone;
    private Variable buyerVatNumber;
    private Variable companyNumber;
    private Variable currency;
    private Variable deliveryDate;
    private Variable iban;
    private Variable invoiceDate;
    private Variable invoiceNumber;
    private Variable orderDate;
    private Variable paymentDueDate;
    private Variable paymentMethod;
    private Variable paymentTerm;
    private Variable purchaseOrderNumber;
    private Variable receiverAddress;
    private Variable receiverName;
    private Variable receiverNip;
    private Variable receiverPhone;
    private Variable sellDate;
    private Variable sellerAddress;
    private Variable sellerEmail;
    private Variable sellerName;
    private Variable sellerPhone;
    private Variable sellerVatNumber;
    private Variable sellerWebsite;
    private Variable sortCode;
    private Variable swift;
    private Variable totalAmount;
    private Variable totalAmountDue;
    private Variable totalNetAmount;
    private Variable totalTaxAmount;
    /**
     * The tableItems fields are loaded and exposed exactly like the single-value fields above. In
     * this class nothing but their names sets them apart.
     */
    private Variable tableItemsUnit;
    private Variable tableItemsAmount;
    private Variable tableItemsPosition;
    private Variable tableItemsQuantity;
    private Variable tableItemsTaxRate;
    private Variable tableItemsNetAmount;
    private Variable tableItemsTaxAmount;
    private Variable tableItemsUnitPrice;
    private Variable tableItemsDescription;
    private Variable tableItemsProductCode;
    private Variable tableItemsNetUnitPrice;
    /**
     * The only field not read from a single key: it holds whatever Utils.createMap builds from the
     * custom-field id array and the custom-field Variable array read in the constructor.
     */
    private Map<String, Variable> customFieldParams;

    public AlphamoonProcessMappingParams(Parameters parameters) {
        // Read under the bare key "interrupt" without the prefix every other lookup uses, so a
        // configuration must supply it under exactly that name.
        interrupt = parameters.get("interrupt", Boolean.class);

        // Every line pairs a prefixed key with Variable.class, and the key suffix matches the
        // field name. Adding a field means adding the field, a line here with the matching suffix,
        // a getter and a setter. A typo in the suffix still compiles: the field just gets whatever
        // the lookup returns for the wrong key.
        accountNumber = parameters.get("alphamoon.accountNumber", Variable.class);
        bankName = parameters.get("alphamoon.bankName", Variable.class);
        billingAddress = parameters.get("alphamoon.billingAddress", Variable.class);
        billingEmail = parameters.get("alphamoon.billingEmail", Variable.class);
        billingName = parameters.get("alphamoon.billingName", Variable.class);
        billingVatNumber = parameters.get("alphamoon.billingVatNumber", Variable.class);
        buyerEmail = parameters.get("alphamoon.buyerEmail", Variable.class);
        buyerId = parameters.get("alphamoon.buyerId", Variable.class);
        buyerName = parameters.get("alphamoon.buyerName", Variable.class);
        buyerAddress = parameters.get("alphamoon.buyerAddress", Variable.class);
        buyerPhone = parameters.get("alphamoon.buyerPhone", Variable.class);
        buyerVatNumber = parameters.get("alphamoon.buyerVatNumber", Variable.class);
        companyNumber = parameters.get("alphamoon.companyNumber", Variable.class);
        currency = parameters.get("alphamoon.currency", Variable.class);
        deliveryDate = parameters.get("alphamoon.deliveryDate", Variable.class);
        iban = parameters.get("alphamoon.iban", Variable.class);
        invoiceDate = parameters.get("alphamoon.invoiceDate", Variable.class);
        invoiceNumber = parameters.get("alphamoon.invoiceNumber", Variable.class);
        orderDate = parameters.get("alphamoon.orderDate", Variable.class);
        paymentDueDate = parameters.get("alphamoon.paymentDueDate", Variable.class);
        paymentMethod = parameters.get("alphamoon.paymentMethod", Variable.class);
        paymentTerm = parameters.get("alphamoon.paymentTerm", Variable.class);
        purchaseOrderNumber = parameters.get("alphamoon.purchaseOrderNumber", Variable.class);
        receiverAddress = parameters.get("alphamoon.receiverAddress", Variable.class);
        receiverName = parameters.get("alphamoon.receiverName", Variable.class);
        receiverNip = parameters.get("alphamoon.receiverNip", Variable.class);
        receiverPhone = parameters.get("alphamoon.receiverPhone", Variable.class);
        sellDate = parameters.get("alphamoon.sellDate", Variable.class);
        sellerAddress = parameters.get("alphamoon.sellerAddress", Variable.class);
        sellerEmail = parameters.get("alphamoon.sellerEmail", Variable.class);
        sellerName = parameters.get("alphamoon.sellerName", Variable.class);
        sellerPhone = parameters.get("alphamoon.sellerPhone", Variable.class);
        sellerVatNumber = parameters.get("alphamoon.sellerVatNumber", Variable.class);
        sellerWebsite = parameters.get("alphamoon.sellerWebsite", Variable.class);
        sortCode = parameters.get("alphamoon.sortCode", Variable.class);
        swift = parameters.get("alphamoon.swift", Variable.class);
        totalAmount = parameters.get("alphamoon.totalAmount", Variable.class);
        totalAmountDue = parameters.get("alphamoon.totalAmountDue", Variable.class);
        totalNetAmount = parameters.get("alphamoon.totalNetAmount", Variable.class);
        totalTaxAmount = parameters.get("alphamoon.totalTaxAmount", Variable.class);
        tableItemsUnit = parameters.get("alphamoon.tableItemsUnit", Variable.class);
        tableItemsAmount = parameters.get("alphamoon.tableItemsAmount", Variable.class);
        tableItemsPosition = parameters.get("alphamoon.tableItemsPosition", Variable.class);
        tableItemsQuantity = parameters.get("alphamoon.tableItemsQuantity", Variable.class);
        tableItemsTaxRate = parameters.get("alphamoon.tableItemsTaxRate", Variable.class);
        tableItemsNetAmount = parameters.get("alphamoon.tableItemsNetAmount", Variable.class);
        tableItemsTaxAmount = parameters.get("alphamoon.tableItemsTaxAmount", Variable.class);
        tableItemsUnitPrice = parameters.get("alphamoon.tableItemsUnitPrice", Variable.class);
        tableItemsDescription = parameters.get("alphamoon.tableItemsDescription", Variable.class);
        tableItemsProductCode = parameters.get("alphamoon.tableItemsProductCode", Variable.class);
        tableItemsNetUnitPrice = parameters.get("alphamoon.tableItemsNetUnitPrice", Variable.class);

        // The ids and the Variables arrive as two separate arrays under two keys and are handed
        // together to Utils.createMap. Neither array is kept, so after construction they exist
        // only inside the resulting map. Neither read depends on the other, so their order does
        // not matter.
        String[] customFieldIds = parameters.get("alphamoon.customFieldIds", String[].class);
        Variable[] customFieldVariables = parameters.get("alphamoon.customFieldVariables", Variable[].class);
        // The returned map is stored as-is. What happens with null arrays, arrays of different
        // lengths or repeated ids is decided inside Utils.createMap, not here.
        customFieldParams = Utils.createMap(customFieldIds, customFieldVariables);
    }

    /**
     * Returns the boxed value unchanged, including null if that is what was stored by the
     * constructor or setInterrupt.
     */
    public Boolean getInterrupt() {
        return interrupt;
    }

    /**
     * Like every getter below, returns the very reference held in the field and makes no copy.
     * Each caller therefore shares the same Variable object with this instance and with any other
     * caller.
     */
    public Variable getAccountNumber() {
        return accountNumber;
    }

    /**
     * No lookup is repeated on access. The value is the one fixed in the constructor unless
     * setBankName replaced it since.
     */
    public Variable getBankName() {
        return bankName;
    }

    public Variable getBillingAddress() {
        return billingAddress;
    }

    public Variable getBillingEmail() {
        return billingEmail;
    }

    public Variable getBillingName() {
        return billingName;
    }

    public Variable getBillingVatNumber() {
        return billingVatNumber;
    }

    public Variable getBuyerEmail() {
        return buyerEmail;
    }

    public Variable getBuyerId() {
        return buyerId;
    }

    public Variable getBuyerName() {
        return buyerName;
    }

    public Variable getBuyerAddress() {
        return buyerAddress;
    }

    public Variable getBuyerPhone() {
        return buyerPhone;
    }

    public Variable getBuyerVatNumber() {
        return buyerVatNumber;
    }

    public Variable getCompanyNumber() {
        return companyNumber;
    }

    public Variable getCurrency() {
        return currency;
    }

    public Variable getDeliveryDate() {
        return deliveryDate;
    }

    public Variable getIban() {
        return iban;
    }

    public Variable getInvoiceDate() {
        return invoiceDate;
    }

    public Variable getInvoiceNumber() {
        return invoiceNumber;
    }

    public Variable getOrderDate() {
        return orderDate;
    }

    public Variable getPaymentDueDate() {
        return paymentDueDate;
    }

    public Variable getPaymentMethod() {
        return paymentMethod;
    }

    public Variable getPaymentTerm() {
        return paymentTerm;
    }

    public Variable getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public Variable getReceiverAddress() {
        return receiverAddress;
    }

    public Variable getReceiverName() {
        return receiverName;
    }

    /**
     * Returns the field under its own name, exactly as loaded from the key ending in
     * ".receiverNip".
     */
    public Variable getReceiverNip() {
        return receiverNip;
    }

    public Variable getReceiverPhone() {
        return receiverPhone;
    }

    public Variable getSellDate() {
        return sellDate;
    }

    public Variable getSellerAddress() {
        return sellerAddress;
    }

    public Variable getSellerEmail() {
        return sellerEmail;
    }

    public Variable getSellerName() {
        return sellerName;
    }

    public Variable getSellerPhone() {
        return sellerPhone;
    }

    public Variable getSellerVatNumber() {
        return sellerVatNumber;
    }

    public Variable getSellerWebsite() {
        return sellerWebsite;
    }

    public Variable getSortCode() {
        return sortCode;
    }

    public Variable getSwift() {
        return swift;
    }

    public Variable getTotalAmount() {
        return totalAmount;
    }

    public Variable getTotalAmountDue() {
        return totalAmountDue;
    }

    public Variable getTotalNetAmount() {
        return totalNetAmount;
    }

    public Variable getTotalTaxAmount() {
        return totalTaxAmount;
    }

    /**
     * The table-item getters behave the same way as the single-value ones: a plain field read with
     * no defaulting.
     */
    public Variable getTableItemsUnit() {
        return tableItemsUnit;
    }

    public Variable getTableItemsAmount() {
        return tableItemsAmount;
    }

    public Variable getTableItemsPosition() {
        return tableItemsPosition;
    }

    public Variable getTableItemsQuantity() {
        return tableItemsQuantity;
    }

    public Variable getTableItemsTaxRate() {
        return tableItemsTaxRate;
    }

    public Variable getTableItemsNetAmount() {
        return tableItemsNetAmount;
    }

    public Variable getTableItemsTaxAmount() {
        return tableItemsTaxAmount;
    }

    public Variable getTableItemsUnitPrice() {
        return tableItemsUnitPrice;
    }

    public Variable getTableItemsDescription() {
        return tableItemsDescription;
    }

    public Variable getTableItemsProductCode() {
        return tableItemsProductCode;
    }

    public Variable getTableItemsNetUnitPrice() {
        return tableItemsNetUnitPrice;
    }

    /**
     * Returns the map object itself rather than a copy. Any put or remove a caller makes on it
     * changes this instance's state and is seen by every later call.
     */
    public Map<String, Variable> getCustomFieldParams() {
        return customFieldParams;
    }

    /**
     * Accepts null as well as true and false, and overwrites the value the constructor read. Later
     * calls to getInterrupt return this argument.
     */
    public void setInterrupt(Boolean interrupt) {
        this.interrupt = interrupt;
    }

    /**
     * Like every setter below, replaces the stored reference with the argument and performs no
     * validation. Passing null makes the matching getter return null from then on.
     */
    public void setAccountNumber(Variable accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * Setters and the constructor write the same fields, so calling a setter before reading lets a
     * caller override configured values field by field.
     */
    public void setBankName(Variable bankName) {
        this.bankName = bankName;
    }

    public void setBillingAddress(Variable billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setBillingEmail(Variable billingEmail) {
        this.billingEmail = billingEmail;
    }

    public void setBillingName(Variable billingName) {
        this.billingName = billingName;
    }

    public void setBillingVatNumber(Variable billingVatNumber) {
        this.billingVatNumber = billingVatNumber;
    }

    public void setBuyerEmail(Variable buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerId(Variable buyerId) {
        this.buyerId = buyerId;
    }

    public void setBuyerName(Variable buyerName) {
        this.buyerName = buyerName;
    }

    public void setBuyerAddress(Variable buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public void setBuyerPhone(Variable buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setBuyerVatNumber(Variable buyerVatNumber) {
        this.buyerVatNumber = buyerVatNumber;
    }

    public void setCompanyNumber(Variable companyNumber) {
        this.companyNumber = companyNumber;
    }

    public void setCurrency(Variable currency) {
        this.currency = currency;
    }

    public void setDeliveryDate(Variable deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setIban(Variable iban) {
        this.iban = iban;
    }

    public void setInvoiceDate(Variable invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceNumber(Variable invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrderDate(Variable orderDate) {
        this.orderDate = orderDate;
    }

    public void setPaymentDueDate(Variable paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public void setPaymentMethod(Variable paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentTerm(Variable paymentTerm) {
        this.paymentTerm = paymentTerm;
    }

    public void setPurchaseOrderNumber(Variable purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public void setReceiverAddress(Variable receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setReceiverName(Variable receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * Replaces only receiverNip. The other receiver fields keep whatever they held.
     */
    public void setReceiverNip(Variable receiverNip) {
        this.receiverNip = receiverNip;
    }

    public void setReceiverPhone(Variable receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setSellDate(Variable sellDate) {
        this.sellDate = sellDate;
    }

    public void setSellerAddress(Variable sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public void setSellerEmail(Variable sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public void setSellerName(Variable sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerPhone(Variable sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setSellerVatNumber(Variable sellerVatNumber) {
        this.sellerVatNumber = sellerVatNumber;
    }

    public void setSellerWebsite(Variable sellerWebsite) {
        this.sellerWebsite = sellerWebsite;
    }

    public void setSortCode(Variable sortCode) {
        this.sortCode = sortCode;
    }

    public void setSwift(Variable swift) {
        this.swift = swift;
    }

    public void setTotalAmount(Variable totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountDue(Variable totalAmountDue) {
        this.totalAmountDue = totalAmountDue;
    }

    public void setTotalNetAmount(Variable totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    public void setTotalTaxAmount(Variable totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    /**
     * The table-item setters follow the same rule: each touches one field and leaves the others as
     * they were.
     */
    public void setTableItemsUnit(Variable tableItemsUnit) {
        this.tableItemsUnit = tableItemsUnit;
    }

    public void setTableItemsAmount(Variable tableItemsAmount) {
        this.tableItemsAmount = tableItemsAmount;
    }

    public void setTableItemsPosition(Variable tableItemsPosition) {
        this.tableItemsPosition = tableItemsPosition;
    }

    public void setTableItemsQuantity(Variable tableItemsQuantity) {
        this.tableItemsQuantity = tableItemsQuantity;
    }

    public void setTableItemsTaxRate(Variable tableItemsTaxRate) {
        this.tableItemsTaxRate = tableItemsTaxRate;
    }

    public void setTableItemsNetAmount(Variable tableItemsNetAmount) {
        this.tableItemsNetAmount = tableItemsNetAmount;
    }

    public void setTableItemsTaxAmount(Variable tableItemsTaxAmount) {
        this.tableItemsTaxAmount = tableItemsTaxAmount;
    }

    public void setTableItemsUnitPrice(Variable tableItemsUnitPrice) {
        this.tableItemsUnitPrice = tableItemsUnitPrice;
    }

    public void setTableItemsDescription(Variable tableItemsDescription) {
        this.tableItemsDescription = tableItemsDescription;
    }

    public void setTableItemsProductCode(Variable tableItemsProductCode) {
        this.tableItemsProductCode = tableItemsProductCode;
    }

    /**
     * Last of the single-field setters. Like the rest, it has no link to the custom-field map,
     * which is changed only by setCustomFieldParams.
     */
    public void setTableItemsNetUnitPrice(Variable tableItemsNetUnitPrice) {
        this.tableItemsNetUnitPrice = tableItemsNetUnitPrice;
    }

    /**
     * Replaces the whole map built in the constructor; nothing is merged with the old entries. The
     * argument is stored by reference, so later changes made through the caller's handle show up
     * in getCustomFieldParams.
     */
    public void setCustomFieldParams(Map<String, Variable> customFieldParams) {
        this.customFieldParams = customFieldParams;
    }
}
