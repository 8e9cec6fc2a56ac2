/*
 * Holds the extraction settings for a workflow step: an interrupt flag, one workflow Variable per
 * fixed invoice field and per table column, and a map of custom fields keyed by string id. The
 * constructor is the only place that reads from Parameters. It looks up every value by a fixed
 * key, so a field's value comes from the key written in its constructor line, not from the field's
 * name. Callers then read each slot through a getter, and may replace it through a setter without
 * any checks.
 */
package com.valdador.plusocr.tools.params;

import com.valdador.plusocr.utils.Utils;
import com.valdador.pwfl.component.Parameters;
import com.valdador.pwfl.workflow.variable.Variable;

import java.util.Map;

/**
 * Instances are plain mutable holders with no synchronisation, so a shared instance must not be
 * changed by one thread while another reads it.
 */
public class AlphamoonProcessMappingParams {

    /**
     * Declared as the Boolean wrapper rather than boolean, so it can hold null as well as true or
     * false.
     */
    private Boolean interrupt;

    // Fixed params
    private Variable accountNumber;
    /**
     * Every fixed field from here to totalTaxAmount is filled in the constructor from the key
     * "alphamoon." followed by a name. In each line that name matches the field, for example
     * "alphamoon.bankName" fills bankName. Renaming a field does not change its key, so the two
     * must be kept aligned by hand.
     */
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

    // Table params
    private Variable tableItemsUnit;
    /**
     * These table columns follow the same "alphamoon.tableItems…" key pattern as tableItemsUnit
     * above, each filled once by the constructor.
     */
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
    private Variable tableItemsPurchaseOrderNumber;

    // Custom fields
    private Map<String, Variable> customFieldParams;

    /**
     * Fills every field in one pass over the given Parameters. Each field is read independently of
     * the others, so the order of the lookups does not affect the result, except that the custom
     * field map is built from two lookups taken together. Nothing here checks for null or rejects
     * missing keys; whatever Parameters.get returns is stored as is.
     */
    public AlphamoonProcessMappingParams(final Parameters parameters) {
        // Unlike every other key in this constructor, this one carries no "alphamoon." prefix and
        // is read as a Boolean, not as a Variable.
        this.interrupt = parameters.get("interrupt", Boolean.class);
        // The requested class decides the type that Parameters.get must produce for the key.
        // Asking for Variable here means the stored value is only ever read as a Variable by this
        // class.
        this.accountNumber = parameters.get("alphamoon.accountNumber", Variable.class);
        this.bankName = parameters.get("alphamoon.bankName", Variable.class);
        this.billingAddress = parameters.get("alphamoon.billingAddress", Variable.class);
        this.billingEmail = parameters.get("alphamoon.billingEmail", Variable.class);
        this.billingName = parameters.get("alphamoon.billingName", Variable.class);
        this.billingVatNumber = parameters.get("alphamoon.billingVatNumber", Variable.class);
        this.buyerEmail = parameters.get("alphamoon.buyerEmail", Variable.class);
        this.buyerId = parameters.get("alphamoon.buyerId", Variable.class);
        this.buyerName = parameters.get("alphamoon.buyerName", Variable.class);
        this.buyerAddress = parameters.get("alphamoon.buyerAddress", Variable.class);
        this.buyerPhone = parameters.get("alphamoon.buyerPhone", Variable.class);
        this.buyerVatNumber = parameters.get("alphamoon.buyerVatNumber", Variable.class);
        this.companyNumber = parameters.get("alphamoon.companyNumber", Variable.class);
        this.currency = parameters.get("alphamoon.currency", Variable.class);
        this.deliveryDate = parameters.get("alphamoon.deliveryDate", Variable.class);
        this.iban = parameters.get("alphamoon.iban", Variable.class);
        this.invoiceDate = parameters.get("alphamoon.invoiceDate", Variable.class);
        this.invoiceNumber = parameters.get("alphamoon.invoiceNumber", Variable.class);
        this.orderDate = parameters.get("alphamoon.orderDate", Variable.class);
        this.paymentDueDate = parameters.get("alphamoon.paymentDueDate", Variable.class);
        this.paymentMethod = parameters.get("alphamoon.paymentMethod", Variable.class);
        this.paymentTerm = parameters.get("alphamoon.paymentTerm", Variable.class);
        this.purchaseOrderNumber = parameters.get("alphamoon.purchaseOrderNumber", Variable.class);
        this.receiverAddress = parameters.get("alphamoon.receiverAddress", Variable.class);
        this.receiverName = parameters.get("alphamoon.receiverName", Variable.class);
        this.receiverNip = parameters.get("alphamoon.receiverNip", Variable.class);
        this.receiverPhone = parameters.get("alphamoon.receiverPhone", Variable.class);
        this.sellDate = parameters.get("alphamoon.sellDate", Variable.class);
        this.sellerAddress = parameters.get("alphamoon.sellerAddress", Variable.class);
        this.sellerEmail = parameters.get("alphamoon.sellerEmail", Variable.class);
        this.sellerName = parameters.get("alphamoon.sellerName", Variable.class);
        this.sellerPhone = parameters.get("alphamoon.sellerPhone", Variable.class);
        this.sellerVatNumber = parameters.get("alphamoon.sellerVatNumber", Variable.class);
        this.sellerWebsite = parameters.get("alphamoon.sellerWebsite", Variable.class);
        this.sortCode = parameters.get("alphamoon.sortCode", Variable.class);
        this.swift = parameters.get("alphamoon.swift", Variable.class);
        this.totalAmount = parameters.get("alphamoon.totalAmount", Variable.class);
        this.totalAmountDue = parameters.get("alphamoon.totalAmountDue", Variable.class);
        this.totalNetAmount = parameters.get("alphamoon.totalNetAmount", Variable.class);
        this.totalTaxAmount = parameters.get("alphamoon.totalTaxAmount", Variable.class);
        this.tableItemsUnit = parameters.get("alphamoon.tableItemsUnit", Variable.class);
        this.tableItemsAmount = parameters.get("alphamoon.tableItemsAmount", Variable.class);
        this.tableItemsPosition = parameters.get("alphamoon.tableItemsPosition", Variable.class);
        this.tableItemsQuantity = parameters.get("alphamoon.tableItemsQuantity", Variable.class);
        this.tableItemsTaxRate = parameters.get("alphamoon.tableItemsTaxRate", Variable.class);
        this.tableItemsNetAmount = parameters.get("alphamoon.tableItemsNetAmount", Variable.class);
        this.tableItemsTaxAmount = parameters.get("alphamoon.tableItemsTaxAmount", Variable.class);
        this.tableItemsUnitPrice = parameters.get("alphamoon.tableItemsUnitPrice", Variable.class);
        this.tableItemsDescription = parameters.get("alphamoon.tableItemsDescription", Variable.class);
        this.tableItemsProductCode = parameters.get("alphamoon.tableItemsProductCode", Variable.class);
        this.tableItemsNetUnitPrice = parameters.get("alphamoon.tableItemsNetUnitPrice", Variable.class);
        this.tableItemsPurchaseOrderNumber = parameters.get("alphamoon.tableItemsPurchaseOrderNumber", Variable.class);

        // The custom field ids and their Variables are stored under two separate keys as parallel
        // arrays, not as a single map. Both lookups must finish before the map can be built below.
        final String[] customFieldIds = parameters.get("alphamoon.customFieldIds", String[].class);
        final Variable[] customFieldVariables = parameters.get("alphamoon.customFieldVariables",
                Variable[].class);
        // The map is built in one call from both arrays. How ids are matched to Variables, and
        // what happens when an array is null or the lengths differ, is settled inside
        // Utils.createMap and not in this class.
        this.customFieldParams = Utils.createMap(customFieldIds, customFieldVariables);
    }

    /**
     * Returns the stored wrapper unchanged. A caller that unboxes it into a primitive boolean gets
     * a NullPointerException when the field holds null.
     */
    public Boolean getInterrupt() {
        return this.interrupt;
    }

    /**
     * This getter and the fixed-field getters after it return the field exactly as stored. No
     * default is put in place of null, so a caller must check for null itself before using the
     * Variable.
     */
    public Variable getAccountNumber() {
        return this.accountNumber;
    }

    public Variable getBankName() {
        return this.bankName;
    }

    public Variable getBillingAddress() {
        return this.billingAddress;
    }

    public Variable getBillingEmail() {
        return this.billingEmail;
    }

    public Variable getBillingName() {
        return this.billingName;
    }

    public Variable getBillingVatNumber() {
        return this.billingVatNumber;
    }

    public Variable getBuyerEmail() {
        return this.buyerEmail;
    }

    public Variable getBuyerId() {
        return this.buyerId;
    }

    public Variable getBuyerName() {
        return this.buyerName;
    }

    public Variable getBuyerAddress() {
        return this.buyerAddress;
    }

    public Variable getBuyerPhone() {
        return this.buyerPhone;
    }

    public Variable getBuyerVatNumber() {
        return this.buyerVatNumber;
    }

    public Variable getCompanyNumber() {
        return this.companyNumber;
    }

    public Variable getCurrency() {
        return this.currency;
    }

    public Variable getDeliveryDate() {
        return this.deliveryDate;
    }

    public Variable getIban() {
        return this.iban;
    }

    public Variable getInvoiceDate() {
        return this.invoiceDate;
    }

    public Variable getInvoiceNumber() {
        return this.invoiceNumber;
    }

    public Variable getOrderDate() {
        return this.orderDate;
    }

    public Variable getPaymentDueDate() {
        return this.paymentDueDate;
    }

    public Variable getPaymentMethod() {
        return this.paymentMethod;
    }

    public Variable getPaymentTerm() {
        return this.paymentTerm;
    }

    public Variable getPurchaseOrderNumber() {
        return this.purchaseOrderNumber;
    }

    public Variable getReceiverAddress() {
        return this.receiverAddress;
    }

    public Variable getReceiverName() {
        return this.receiverName;
    }

    public Variable getReceiverNip() {
        return this.receiverNip;
    }

    public Variable getReceiverPhone() {
        return this.receiverPhone;
    }

    public Variable getSellDate() {
        return this.sellDate;
    }

    public Variable getSellerAddress() {
        return this.sellerAddress;
    }

    public Variable getSellerEmail() {
        return this.sellerEmail;
    }

    public Variable getSellerName() {
        return this.sellerName;
    }

    public Variable getSellerPhone() {
        return this.sellerPhone;
    }

    public Variable getSellerVatNumber() {
        return this.sellerVatNumber;
    }

    public Variable getSellerWebsite() {
        return this.sellerWebsite;
    }

    public Variable getSortCode() {
        return this.sortCode;
    }

    public Variable getSwift() {
        return this.swift;
    }

    public Variable getTotalAmount() {
        return this.totalAmount;
    }

    public Variable getTotalAmountDue() {
        return this.totalAmountDue;
    }

    public Variable getTotalNetAmount() {
        return this.totalNetAmount;
    }

    public Variable getTotalTaxAmount() {
        return this.totalTaxAmount;
    }

    /**
     * The table-column getters return the same stored reference that the constructor or the
     * matching setter last assigned.
     */
    public Variable getTableItemsUnit() {
        return this.tableItemsUnit;
    }

    public Variable getTableItemsAmount() {
        return this.tableItemsAmount;
    }

    public Variable getTableItemsPosition() {
        return this.tableItemsPosition;
    }

    public Variable getTableItemsQuantity() {
        return this.tableItemsQuantity;
    }

    public Variable getTableItemsTaxRate() {
        return this.tableItemsTaxRate;
    }

    public Variable getTableItemsNetAmount() {
        return this.tableItemsNetAmount;
    }

    public Variable getTableItemsTaxAmount() {
        return this.tableItemsTaxAmount;
    }

    public Variable getTableItemsUnitPrice() {
        return this.tableItemsUnitPrice;
    }

    public Variable getTableItemsDescription() {
        return this.tableItemsDescription;
    }

    public Variable getTableItemsProductCode() {
        return this.tableItemsProductCode;
    }

    public Variable getTableItemsNetUnitPrice() {
        return this.tableItemsNetUnitPrice;
    }

    public Variable getTableItemsPurchaseOrderNumber() {
        return this.tableItemsPurchaseOrderNumber;
    }

    /**
     * Returns the map reference held in the field, not a copy. Any change a caller makes to the
     * returned map, if the map allows changes, is seen by every later reader of this instance.
     */
    public Map<String, Variable> getCustomFieldParams() {
        return this.customFieldParams;
    }

    /**
     * Overwrites the value read from the "interrupt" key; null is accepted and stored like any
     * other value.
     */
    public void setInterrupt(final Boolean interrupt) {
        this.interrupt = interrupt;
    }

    /**
     * Each fixed-field setter replaces the constructor's value outright, with no validation. A
     * later call to the matching getter returns exactly the argument passed here, including null.
     */
    public void setAccountNumber(final Variable accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBankName(final Variable bankName) {
        this.bankName = bankName;
    }

    public void setBillingAddress(final Variable billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setBillingEmail(final Variable billingEmail) {
        this.billingEmail = billingEmail;
    }

    public void setBillingName(final Variable billingName) {
        this.billingName = billingName;
    }

    public void setBillingVatNumber(final Variable billingVatNumber) {
        this.billingVatNumber = billingVatNumber;
    }

    public void setBuyerEmail(final Variable buyerEmail) {
        this.buyerEmail = buyerEmail;
    }

    public void setBuyerId(final Variable buyerId) {
        this.buyerId = buyerId;
    }

    public void setBuyerName(final Variable buyerName) {
        this.buyerName = buyerName;
    }

    public void setBuyerAddress(final Variable buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public void setBuyerPhone(final Variable buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setBuyerVatNumber(final Variable buyerVatNumber) {
        this.buyerVatNumber = buyerVatNumber;
    }

    public void setCompanyNumber(final Variable companyNumber) {
        this.companyNumber = companyNumber;
    }

    public void setCurrency(final Variable currency) {
        this.currency = currency;
    }

    public void setDeliveryDate(final Variable deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setIban(final Variable iban) {
        this.iban = iban;
    }

    public void setInvoiceDate(final Variable invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceNumber(final Variable invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public void setOrderDate(final Variable orderDate) {
        this.orderDate = orderDate;
    }

    public void setPaymentDueDate(final Variable paymentDueDate) {
        this.paymentDueDate = paymentDueDate;
    }

    public void setPaymentMethod(final Variable paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setPaymentTerm(final Variable paymentTerm) {
        this.paymentTerm = paymentTerm;
    }

    public void setPurchaseOrderNumber(final Variable purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public void setReceiverAddress(final Variable receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public void setReceiverName(final Variable receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverNip(final Variable receiverNip) {
        this.receiverNip = receiverNip;
    }

    public void setReceiverPhone(final Variable receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public void setSellDate(final Variable sellDate) {
        this.sellDate = sellDate;
    }

    public void setSellerAddress(final Variable sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public void setSellerEmail(final Variable sellerEmail) {
        this.sellerEmail = sellerEmail;
    }

    public void setSellerName(final Variable sellerName) {
        this.sellerName = sellerName;
    }

    public void setSellerPhone(final Variable sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public void setSellerVatNumber(final Variable sellerVatNumber) {
        this.sellerVatNumber = sellerVatNumber;
    }

    public void setSellerWebsite(final Variable sellerWebsite) {
        this.sellerWebsite = sellerWebsite;
    }

    public void setSortCode(final Variable sortCode) {
        this.sortCode = sortCode;
    }

    public void setSwift(final Variable swift) {
        this.swift = swift;
    }

    public void setTotalAmount(final Variable totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalAmountDue(final Variable totalAmountDue) {
        this.totalAmountDue = totalAmountDue;
    }

    public void setTotalNetAmount(final Variable totalNetAmount) {
        this.totalNetAmount = totalNetAmount;
    }

    public void setTotalTaxAmount(final Variable totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    /**
     * The table-column setters behave like the fixed-field ones: a plain assignment that takes
     * effect for every later getter call on this instance.
     */
    public void setTableItemsUnit(final Variable tableItemsUnit) {
        this.tableItemsUnit = tableItemsUnit;
    }

    public void setTableItemsAmount(final Variable tableItemsAmount) {
        this.tableItemsAmount = tableItemsAmount;
    }

    public void setTableItemsPosition(final Variable tableItemsPosition) {
        this.tableItemsPosition = tableItemsPosition;
    }

    public void setTableItemsQuantity(final Variable tableItemsQuantity) {
        this.tableItemsQuantity = tableItemsQuantity;
    }

    public void setTableItemsTaxRate(final Variable tableItemsTaxRate) {
        this.tableItemsTaxRate = tableItemsTaxRate;
    }

    public void setTableItemsNetAmount(final Variable tableItemsNetAmount) {
        this.tableItemsNetAmount = tableItemsNetAmount;
    }

    public void setTableItemsTaxAmount(final Variable tableItemsTaxAmount) {
        this.tableItemsTaxAmount = tableItemsTaxAmount;
    }

    public void setTableItemsUnitPrice(final Variable tableItemsUnitPrice) {
        this.tableItemsUnitPrice = tableItemsUnitPrice;
    }

    public void setTableItemsDescription(final Variable tableItemsDescription) {
        this.tableItemsDescription = tableItemsDescription;
    }

    public void setTableItemsProductCode(final Variable tableItemsProductCode) {
        this.tableItemsProductCode = tableItemsProductCode;
    }

    public void setTableItemsNetUnitPrice(final Variable tableItemsNetUnitPrice) {
        this.tableItemsNetUnitPrice = tableItemsNetUnitPrice;
    }

    /**
     * Replaces the whole map reference, not its entries. The caller's map becomes this instance's
     * map, so later changes the caller makes to it show through getCustomFieldParams.
     */
    public void setCustomFieldParams(final Map<String, Variable> customFieldParams) {
        this.customFieldParams = customFieldParams;
    }

}
