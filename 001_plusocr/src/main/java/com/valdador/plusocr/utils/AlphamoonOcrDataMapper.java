/*
 * Copies an OCR result DTO into an existing data object, turning each null text field into an
 * empty string so those target fields never hold null. The JSON payload and the additional
 * properties are copied as they are. The target is then marked processed and given the current
 * time. The class has only a static method and a private constructor, so it is never instantiated.
 */
package com.valdador.plusocr.utils;

import com.google.common.base.Strings;
import com.valdador.plusocr.alphamoon.domain.AlphamoonOcrData;
import com.valdador.plusocr.alphamoon.dto.AlphamoonOcrResultDto;

import java.util.Date;

public class AlphamoonOcrDataMapper {

    private AlphamoonOcrDataMapper() {
    }

    /**
     * Fills ocrData in place and returns nothing. Both arguments must be non-null, because the
     * first getter call on either would throw a NullPointerException. Target fields not named here
     * keep their earlier values.
     */
    public static void map(final AlphamoonOcrResultDto ocrResultDto, final AlphamoonOcrData ocrData) {

        // Strings.nullToEmpty turns null into "" and leaves any other value unchanged. For
        // example, a null account number becomes "" while "123" stays "123"; every text field
        // below follows the same rule.
        ocrData.setAccountNumber(Strings.nullToEmpty(ocrResultDto.getAccountNumber()));
        ocrData.setBankName(Strings.nullToEmpty(ocrResultDto.getBankName()));
        ocrData.setBillingAddress(Strings.nullToEmpty(ocrResultDto.getBillingAddress()));
        ocrData.setBillingEmail(Strings.nullToEmpty(ocrResultDto.getBillingEmail()));
        ocrData.setBillingName(Strings.nullToEmpty(ocrResultDto.getBillingName()));
        ocrData.setBillingVatNumber(Strings.nullToEmpty(ocrResultDto.getBillingVatNumber()));
        ocrData.setBuyerEmail(Strings.nullToEmpty(ocrResultDto.getBuyerEmail()));
        ocrData.setBuyerId(Strings.nullToEmpty(ocrResultDto.getBuyerId()));
        ocrData.setBuyerAddress(Strings.nullToEmpty(ocrResultDto.getBuyerAddress()));
        ocrData.setBuyerName(Strings.nullToEmpty(ocrResultDto.getBuyerName()));
        ocrData.setBuyerPhone(Strings.nullToEmpty(ocrResultDto.getBuyerPhone()));
        ocrData.setBuyerVatNumber(Strings.nullToEmpty(ocrResultDto.getBuyerVatNumber()));
        ocrData.setCompanyNumber(Strings.nullToEmpty(ocrResultDto.getCompanyNumber()));
        ocrData.setCurrency(Strings.nullToEmpty(ocrResultDto.getCurrency()));
        ocrData.setDeliveryDate(Strings.nullToEmpty(ocrResultDto.getDeliveryDate()));
        ocrData.setIban(Strings.nullToEmpty(ocrResultDto.getIban()));
        ocrData.setInvoiceDate(Strings.nullToEmpty(ocrResultDto.getInvoiceDate()));
        ocrData.setInvoiceNumber(Strings.nullToEmpty(ocrResultDto.getInvoiceNumber()));
        ocrData.setOrderDate(Strings.nullToEmpty(ocrResultDto.getOrderDate()));
        ocrData.setPaymentDueDate(Strings.nullToEmpty(ocrResultDto.getPaymentDueDate()));
        ocrData.setPaymentMethod(Strings.nullToEmpty(ocrResultDto.getPaymentMethod()));
        ocrData.setPaymentTerm(Strings.nullToEmpty(ocrResultDto.getPaymentTerm()));
        ocrData.setPurchaseOrderNumber(Strings.nullToEmpty(ocrResultDto.getPurchaseOrderNumber()));
        ocrData.setReceiverAddress(Strings.nullToEmpty(ocrResultDto.getReceiverAddress()));
        ocrData.setReceiverName(Strings.nullToEmpty(ocrResultDto.getReceiverName()));
        ocrData.setReceiverNip(Strings.nullToEmpty(ocrResultDto.getReceiverNip()));
        ocrData.setReceiverPhone(Strings.nullToEmpty(ocrResultDto.getReceiverPhone()));
        ocrData.setSellDate(Strings.nullToEmpty(ocrResultDto.getSellDate()));
        ocrData.setSellerAddress(Strings.nullToEmpty(ocrResultDto.getSellerAddress()));
        ocrData.setSellerEmail(Strings.nullToEmpty(ocrResultDto.getSellerEmail()));
        ocrData.setSellerName(Strings.nullToEmpty(ocrResultDto.getSellerName()));
        ocrData.setSellerPhone(Strings.nullToEmpty(ocrResultDto.getSellerPhone()));
        ocrData.setSellerVatNumber(Strings.nullToEmpty(ocrResultDto.getSellerVatNumber()));
        ocrData.setSellerWebsite(Strings.nullToEmpty(ocrResultDto.getSellerWebsite()));
        ocrData.setSortCode(Strings.nullToEmpty(ocrResultDto.getSortCode()));
        ocrData.setSwift(Strings.nullToEmpty(ocrResultDto.getSwift()));
        ocrData.setTotalAmount(Strings.nullToEmpty(ocrResultDto.getTotalAmount()));
        ocrData.setTotalAmountDue(Strings.nullToEmpty(ocrResultDto.getTotalAmountDue()));
        ocrData.setTotalNetAmount(Strings.nullToEmpty(ocrResultDto.getTotalNetAmount()));
        ocrData.setTotalTaxAmount(Strings.nullToEmpty(ocrResultDto.getTotalTaxAmount()));
        // Unlike the text fields, the JSON and the additional properties are passed through
        // without null conversion, so either may end up null on the target.
        ocrData.setJson(ocrResultDto.getJson());
        ocrData.setExtraData(ocrResultDto.getAdditionalProperties());
        // The processed flag and timestamp are set after all fields are copied. Each call stamps a
        // fresh Date, so mapping the same target again overwrites the earlier time.
        ocrData.setProcessed(true);
        ocrData.setProcessedAt(new Date());

    }
}
