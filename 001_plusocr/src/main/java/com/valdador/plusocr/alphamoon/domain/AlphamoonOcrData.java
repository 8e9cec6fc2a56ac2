/*
 * JPA entities holding the header data read from one document, one row per document in the table
 * named by TABLE_NAME. Party, bank, date and total values are all kept as text exactly as set, and
 * the raw payload and any leftover data go into large-object columns. Three bookkeeping fields
 * track state: processed starts false and processedAt starts null, and isDeleted starts false.
 * Line items in AlphamoonItemsTable point at this entity, but this class keeps no collection of
 * them.
 */
package com.valdador.plusocr.alphamoon.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = AlphamoonOcrData.TABLE_NAME)
@SequenceGenerator(name = AlphamoonOcrData.SEQUENCE_NAME, sequenceName = AlphamoonOcrData.SEQUENCE_NAME)
public class AlphamoonOcrData {

   /**
    * Also the base for SEQUENCE_NAME, so changing it renames both the table and the id sequence.
    */
   public static final String TABLE_NAME = "pm_ocr_alphamoon_data";
   /**
    * Evaluates to "pm_ocr_alphamoon_data_seq"; it serves as the generator name and the database
    * sequence name.
    */
   public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

   /**
    * Null on a new instance until the provider assigns a value from the sequence on persist.
    */
   @Id
   @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
   private Long id;

   /**
    * These fields are plain strings with no format checks, so an account number or an IBAN is
    * saved exactly as it was set.
    */
   @Column(name = "account_number")
   private String accountNumber;

   @Column(name = "bank_name")
   private String bankName;

   @Column(name = "billing_address")
   private String billingAddress;

   @Column(name = "billing_email")
   private String billingEmail;

   @Column(name = "billing_name")
   private String billingName;

   @Column(name = "billing_vat_number")
   private String billingVatNumber;

   @Column(name = "buyer_email")
   private String buyerEmail;

   @Column(name = "buyer_id")
   private String buyerId;

   @Column(name = "buyer_name")
   private String buyerName;

   @Column(name = "buyer_address")
   private String buyerAddress;

   @Column(name = "buyer_phone")
   private String buyerPhone;

   @Column(name = "buyer_vat_number")
   private String buyerVatNumber;

   @Column(name = "company_number")
   private String companyNumber;

   @Column(name = "currency")
   private String currency;

   /**
    * Dates from the document are kept as strings, unlike createdAt and processedAt, so they cannot
    * be sorted or compared as dates in queries without conversion.
    */
   @Column(name = "delivery_date")
   private String deliveryDate;

   @Column(name = "iban")
   private String iban;

   @Column(name = "invoice_date")
   private String invoiceDate;

   @Column(name = "invoice_number")
   private String invoiceNumber;

   @Column(name = "order_date")
   private String orderDate;

   @Column(name = "payment_due_date")
   private String paymentDueDate;

   @Column(name = "payment_method")
   private String paymentMethod;

   @Column(name = "payment_term")
   private String paymentTerm;

   @Column(name = "purchase_order_number")
   private String purchaseOrderNumber;

   @Column(name = "receiver_address")
   private String receiverAddress;

   @Column(name = "receiver_name")
   private String receiverName;

   @Column(name = "receiver_nip")
   private String receiverNip;

   @Column(name = "receiver_phone")
   private String receiverPhone;

   @Column(name = "sell_date")
   private String sellDate;

   @Column(name = "seller_address")
   private String sellerAddress;

   @Column(name = "seller_email")
   private String sellerEmail;

   @Column(name = "seller_name")
   private String sellerName;

   @Column(name = "seller_phone")
   private String sellerPhone;

   @Column(name = "seller_vat_number")
   private String sellerVatNumber;

   @Column(name = "seller_website")
   private String sellerWebsite;

   @Column(name = "sort_code")
   private String sortCode;

   @Column(name = "swift")
   private String swift;

   /**
    * Totals are strings too; nothing here checks that the total equals net plus tax.
    */
   @Column(name = "total_amount")
   private String totalAmount;

   @Column(name = "total_amount_due")
   private String totalAmountDue;

   @Column(name = "total_net_amount")
   private String totalNetAmount;

   @Column(name = "total_tax_amount")
   private String totalTaxAmount;

   /**
    * Large-object column for data that has no dedicated field.
    */
   @Column(name = "extra_data")
   @Lob
   private String extraData;

   /**
    * Large-object column for the raw payload text, which can be far longer than the other fields.
    */
   @Column(name = "json")
   @Lob
   private String json;

   /**
    * The three external ids are free text with no relationship mapping, so nothing here checks
    * that they refer to anything.
    */
   @Column(name = "collection_id")
   private String collectionId;

   @Column(name = "activity_id")
   private String activityId;

   @Column(name = "process_id")
   private String processId;

   /**
    * The column is not nullable and new instances start as false, so a row saved without touching
    * this field is recorded as unprocessed.
    */
   @Column(name = "processed", nullable = false)
   private Boolean processed = false;

   /**
    * Set when the Java object is constructed, not when it is persisted, so an instance built early
    * and saved later records the construction time; an entity loaded from the database gets the
    * stored value instead.
    */
   @Column(name = "created_at")
   private Date createdAt = new Date();

   /**
    * Stays null until a caller sets it; nothing in this class sets it when processed changes.
    */
   @Column(name = "processed_at")
   private Date processedAt;

   /**
    * A flag only: setting it to true keeps the row in the table, so the cascade delete on
    * AlphamoonItemsTable fires only when the row itself is deleted.
    */
   @Column(name = "is_deleted", nullable = false)
   private Boolean isDeleted = false;

   /**
    * Returns null for an instance not yet persisted.
    */
   public Long getId() {
      return id;
   }

   public String getAccountNumber() {
      return accountNumber;
   }

   public String getBankName() {
      return bankName;
   }

   public String getBillingAddress() {
      return billingAddress;
   }

   public String getBillingEmail() {
      return billingEmail;
   }

   public String getBillingName() {
      return billingName;
   }

   public String getBillingVatNumber() {
      return billingVatNumber;
   }

   public String getBuyerEmail() {
      return buyerEmail;
   }

   public String getBuyerId() {
      return buyerId;
   }

   public String getBuyerName() {
      return buyerName;
   }

   public String getBuyerAddress() {
      return buyerAddress;
   }

   public String getBuyerPhone() {
      return buyerPhone;
   }

   public String getBuyerVatNumber() {
      return buyerVatNumber;
   }

   public String getCompanyNumber() {
      return companyNumber;
   }

   public String getCurrency() {
      return currency;
   }

   public String getDeliveryDate() {
      return deliveryDate;
   }

   public String getIban() {
      return iban;
   }

   public String getInvoiceDate() {
      return invoiceDate;
   }

   public String getInvoiceNumber() {
      return invoiceNumber;
   }

   public String getOrderDate() {
      return orderDate;
   }

   public String getPaymentDueDate() {
      return paymentDueDate;
   }

   public String getPaymentMethod() {
      return paymentMethod;
   }

   public String getPaymentTerm() {
      return paymentTerm;
   }

   public String getPurchaseOrderNumber() {
      return purchaseOrderNumber;
   }

   public String getReceiverAddress() {
      return receiverAddress;
   }

   public String getReceiverName() {
      return receiverName;
   }

   public String getReceiverNip() {
      return receiverNip;
   }

   public String getReceiverPhone() {
      return receiverPhone;
   }

   public String getSellDate() {
      return sellDate;
   }

   public String getSellerAddress() {
      return sellerAddress;
   }

   public String getSellerEmail() {
      return sellerEmail;
   }

   public String getSellerName() {
      return sellerName;
   }

   public String getSellerPhone() {
      return sellerPhone;
   }

   public String getSellerVatNumber() {
      return sellerVatNumber;
   }

   public String getSellerWebsite() {
      return sellerWebsite;
   }

   public String getSortCode() {
      return sortCode;
   }

   public String getSwift() {
      return swift;
   }

   public String getTotalAmount() {
      return totalAmount;
   }

   public String getTotalAmountDue() {
      return totalAmountDue;
   }

   public String getTotalNetAmount() {
      return totalNetAmount;
   }

   public String getTotalTaxAmount() {
      return totalTaxAmount;
   }

   public String getExtraData() {
      return extraData;
   }

   public String getJson() {
      return json;
   }

   public String getCollectionId() {
      return collectionId;
   }

   public String getActivityId() {
      return activityId;
   }

   public String getProcessId() {
      return processId;
   }

   /**
    * Returns the Boolean wrapper, so callers unboxing it get a NullPointerException if it was set
    * to null.
    */
   public Boolean getProcessed() {
      return processed;
   }

   /**
    * Returns the stored Date object itself, so changing it through the returned reference changes
    * the entity's value.
    */
   public Date getCreatedAt() {
      return createdAt;
   }

   /**
    * Null means no processing time has been recorded.
    */
   public Date getProcessedAt() {
      return processedAt;
   }

   /**
    * Wrapper type as well; unboxing a null value fails.
    */
   public Boolean getIsDeleted() {
      return isDeleted;
   }

   public void setId(final Long id) {
      this.id = id;
   }

   public void setAccountNumber(final String accountNumber) {
      this.accountNumber = accountNumber;
   }

   public void setBankName(final String bankName) {
      this.bankName = bankName;
   }

   public void setBillingAddress(final String billingAddress) {
      this.billingAddress = billingAddress;
   }

   public void setBillingEmail(final String billingEmail) {
      this.billingEmail = billingEmail;
   }

   public void setBillingName(final String billingName) {
      this.billingName = billingName;
   }

   public void setBillingVatNumber(final String billingVatNumber) {
      this.billingVatNumber = billingVatNumber;
   }

   public void setBuyerEmail(final String buyerEmail) {
      this.buyerEmail = buyerEmail;
   }

   public void setBuyerId(final String buyerId) {
      this.buyerId = buyerId;
   }

   public void setBuyerName(final String buyerName) {
      this.buyerName = buyerName;
   }

   public void setBuyerAddress(final String buyerAddress) {
      this.buyerAddress = buyerAddress;
   }

   public void setBuyerPhone(final String buyerPhone) {
      this.buyerPhone = buyerPhone;
   }

   public void setBuyerVatNumber(final String buyerVatNumber) {
      this.buyerVatNumber = buyerVatNumber;
   }

   public void setCompanyNumber(final String companyNumber) {
      this.companyNumber = companyNumber;
   }

   public void setCurrency(final String currency) {
      this.currency = currency;
   }

   public void setDeliveryDate(final String deliveryDate) {
      this.deliveryDate = deliveryDate;
   }

   public void setIban(final String iban) {
      this.iban = iban;
   }

   public void setInvoiceDate(final String invoiceDate) {
      this.invoiceDate = invoiceDate;
   }

   public void setInvoiceNumber(final String invoiceNumber) {
      this.invoiceNumber = invoiceNumber;
   }

   public void setOrderDate(final String orderDate) {
      this.orderDate = orderDate;
   }

   public void setPaymentDueDate(final String paymentDueDate) {
      this.paymentDueDate = paymentDueDate;
   }

   public void setPaymentMethod(final String paymentMethod) {
      this.paymentMethod = paymentMethod;
   }

   public void setPaymentTerm(final String paymentTerm) {
      this.paymentTerm = paymentTerm;
   }

   public void setPurchaseOrderNumber(final String purchaseOrderNumber) {
      this.purchaseOrderNumber = purchaseOrderNumber;
   }

   public void setReceiverAddress(final String receiverAddress) {
      this.receiverAddress = receiverAddress;
   }

   public void setReceiverName(final String receiverName) {
      this.receiverName = receiverName;
   }

   public void setReceiverNip(final String receiverNip) {
      this.receiverNip = receiverNip;
   }

   public void setReceiverPhone(final String receiverPhone) {
      this.receiverPhone = receiverPhone;
   }

   public void setSellDate(final String sellDate) {
      this.sellDate = sellDate;
   }

   public void setSellerAddress(final String sellerAddress) {
      this.sellerAddress = sellerAddress;
   }

   public void setSellerEmail(final String sellerEmail) {
      this.sellerEmail = sellerEmail;
   }

   public void setSellerName(final String sellerName) {
      this.sellerName = sellerName;
   }

   public void setSellerPhone(final String sellerPhone) {
      this.sellerPhone = sellerPhone;
   }

   public void setSellerVatNumber(final String sellerVatNumber) {
      this.sellerVatNumber = sellerVatNumber;
   }

   public void setSellerWebsite(final String sellerWebsite) {
      this.sellerWebsite = sellerWebsite;
   }

   public void setSortCode(final String sortCode) {
      this.sortCode = sortCode;
   }

   public void setSwift(final String swift) {
      this.swift = swift;
   }

   public void setTotalAmount(final String totalAmount) {
      this.totalAmount = totalAmount;
   }

   public void setTotalAmountDue(final String totalAmountDue) {
      this.totalAmountDue = totalAmountDue;
   }

   public void setTotalNetAmount(final String totalNetAmount) {
      this.totalNetAmount = totalNetAmount;
   }

   public void setTotalTaxAmount(final String totalTaxAmount) {
      this.totalTaxAmount = totalTaxAmount;
   }

   public void setExtraData(final String extraData) {
      this.extraData = extraData;
   }

   public void setJson(final String json) {
      this.json = json;
   }

   public void setCollectionId(final String collectionId) {
      this.collectionId = collectionId;
   }

   public void setActivityId(final String activityId) {
      this.activityId = activityId;
   }

   public void setProcessId(final String processId) {
      this.processId = processId;
   }

   /**
    * Callers must not pass null, because the column is declared not nullable and the field default
    * is then lost.
    */
   public void setProcessed(final Boolean processed) {
      this.processed = processed;
   }

   /**
    * Replaces the construction-time default; the passed Date is kept by reference, not copied.
    */
   public void setCreatedAt(final Date createdAt) {
      this.createdAt = createdAt;
   }

   /**
    * Independent of setProcessed; callers update both if they need the two to agree.
    */
   public void setProcessedAt(final Date processedAt) {
      this.processedAt = processedAt;
   }

   /**
    * Same not-null rule as processed: passing null goes against the column's nullable = false
    * declaration.
    */
   public void setIsDeleted(final Boolean isDeleted) {
      this.isDeleted = isDeleted;
   }
}
