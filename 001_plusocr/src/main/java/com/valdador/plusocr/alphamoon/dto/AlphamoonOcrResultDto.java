/*
 * Holds one invoice-extraction result as a mutable bean that Jackson can fill from JSON or write
 * to JSON, and every scalar field is a String. The snake_case naming strategy maps each camelCase
 * field to an underscored key, so totalAmountDue becomes total_amount_due.
 */
package com.valdador.plusocr.alphamoon.dto;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

/**
 * Jackson uses the no-args constructor and setters, while the builder uses the all-args
 * constructor, whose parameters follow the field declaration order.
 */
@Builder
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@JsonNaming(value = PropertyNamingStrategies.SnakeCaseStrategy.class)
public class AlphamoonOcrResultDto {
    private String accountNumber;
    private String bankName;
    private String billingAddress;
    private String billingEmail;
    private String billingName;
    private String billingVatNumber;
    private String buyerEmail;
    private String buyerId;
    private String buyerAddress;
    private String buyerName;
    private String buyerPhone;
    private String buyerVatNumber;
    private String companyNumber;
    private String currency;
    private String deliveryDate;
    private String iban;
    private String invoiceDate;
    private String invoiceNumber;
    private String orderDate;
    private String paymentDueDate;
    private String paymentMethod;
    private String paymentTerm;
    private String purchaseOrderNumber;
    private String receiverAddress;
    private String receiverName;
    private String receiverNip;
    private String receiverPhone;
    private String sellDate;
    private String sellerAddress;
    private String sellerEmail;
    private String sellerName;
    private String sellerPhone;
    private String sellerVatNumber;
    private String sellerWebsite;
    private String sortCode;
    private String swift;
    /**
     * Amounts stay as text, so callers do any numeric parsing and currency handling.
     */
    private String totalAmount;
    private String totalAmountDue;
    private String totalNetAmount;
    private String totalTaxAmount;
    private String collectionId;
    private String status;
    private String json;
    /**
     * Each row is read as an AlphamoonItemsTableDto, and a missing rows key leaves this field
     * null.
     */
    private List<AlphamoonItemsTableDto> rows;
    private String additionalProperties;
}
