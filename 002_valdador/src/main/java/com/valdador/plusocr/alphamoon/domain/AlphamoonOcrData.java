/*
 * Holds one JPA-mapped row of invoice-style fields read from a document, each value kept as raw
 * text in its own column of the pm_ocr_alphamoon_data table. Besides those fields it stores a JSON
 * text column and an extra-data column as large objects, three string identifiers, and bookkeeping
 * columns for processing state, creation and processing times and a soft-delete flag. The
 * no-argument constructor, which JPA also needs, sets both non-null flags to false and stamps the
 * creation time, so a new instance can be persisted without more setup. Every other member is a
 * plain getter or setter with no validation or conversion.
 */
package com.valdador.plusocr.alphamoon.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "pm_ocr_alphamoon_data")
public class AlphamoonOcrData {
	/**
	 * The database identity column assigns the key on insert, so this stays null on a new instance
	 * until it is persisted and flushed. Calling setId on a new entity would make JPA treat it as
	 * an existing row.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	/**
	 * Every field from here through totalTaxAmount is a String, amounts and dates included, so
	 * nothing is parsed or checked when a value is stored. A field the source could not supply
	 * simply stays null, since none of these columns is marked non-nullable.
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
	 * Unlike createdAt and processedAt, the document dates are kept as text in whatever format
	 * they were set with. Callers must parse them before comparing or sorting.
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
	 * The four amount columns are independent strings, and no relation between total, net, tax and
	 * amount due is enforced here. For example, "100.00", "81.30" and "18.70" are stored as given
	 * and are never added up or checked.
	 */
	@Column(name = "total_amount")
	private String totalAmount;
	@Column(name = "total_amount_due")
	private String totalAmountDue;
	@Column(name = "total_net_amount")
	private String totalNetAmount;
	@Column(name = "total_tax_amount")
	private String totalTaxAmount;
	@Lob
	@Column(name = "extra_data")
	private String extraData;
	
	/**
	 * Stored as opaque text, and nothing in this entity checks that the content is well-formed
	 * JSON.
	 */
	@Lob
	@Column(name = "json")
	private String json;
	
	/**
	 * The collection, activity and process identifiers are plain strings rather than mapped
	 * relations. Any link to other records works only by matching these values.
	 */
	@Column(name = "collection_id")
	private String collectionId;
	
	@Column(name = "activity_id")
	private String activityId;
	
	@Column(name = "process_id")
	private String processId;
	
	/**
	 * The column is non-null. Because the field is a Boolean wrapper, a null passed to
	 * setProcessed is accepted in memory and only rejected by the database when the row is
	 * written.
	 */
	@Column(name = "processed", nullable = false)
	private Boolean processed;
	
	/**
	 * Set when the object is constructed. When JPA loads a row, it builds the object this way and
	 * then overwrites this value with the stored timestamp, so the default only holds for new
	 * instances.
	 */
	@Column(name = "created_at")
	private Date createdAt = new Date();
	
	/**
	 * Stays null until a caller sets it. Nothing here links it to the processed flag, so the two
	 * can disagree if only one is updated.
	 */
	@Column(name = "processed_at")
	private Date processedAt;
	
	/**
	 * A soft-delete marker, also non-null. Setting it leaves the row in the table, so queries must
	 * filter on it themselves.
	 */
	@Column(name = "is_deleted", nullable = false)
	private Boolean isDeleted;


	/**
	 * JPA calls this no-argument constructor when it loads rows. The flags set here are then
	 * replaced by the stored values, so for loaded entities these defaults only matter until JPA
	 * fills the fields.
	 */
	public AlphamoonOcrData() {
		super();
		this.processed = false;
		this.isDeleted = false;
	}
	

	/**
	 * Returns null for an instance that has not yet been flushed to the database.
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
	 * Returns the wrapper type, so callers that unbox the result rely on the constructor default
	 * or on the non-null column.
	 */
	public Boolean getProcessed() {
		return processed;
	}

	
	public Date getCreatedAt() {
		return createdAt;
	}

	
	public Date getProcessedAt() {
		return processedAt;
	}

	
	public Boolean getIsDeleted() {
		return isDeleted;
	}

	
	public void setId(Long id) {
		this.id = id;
	}

	
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	
	public void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	
	public void setBillingEmail(String billingEmail) {
		this.billingEmail = billingEmail;
	}

	
	public void setBillingName(String billingName) {
		this.billingName = billingName;
	}

	
	public void setBillingVatNumber(String billingVatNumber) {
		this.billingVatNumber = billingVatNumber;
	}

	
	public void setBuyerEmail(String buyerEmail) {
		this.buyerEmail = buyerEmail;
	}

	
	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	
	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	
	public void setBuyerAddress(String buyerAddress) {
		this.buyerAddress = buyerAddress;
	}

	
	public void setBuyerPhone(String buyerPhone) {
		this.buyerPhone = buyerPhone;
	}

	
	public void setBuyerVatNumber(String buyerVatNumber) {
		this.buyerVatNumber = buyerVatNumber;
	}

	
	public void setCompanyNumber(String companyNumber) {
		this.companyNumber = companyNumber;
	}

	
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	
	public void setIban(String iban) {
		this.iban = iban;
	}

	
	public void setInvoiceDate(String invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	
	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	
	public void setPaymentDueDate(String paymentDueDate) {
		this.paymentDueDate = paymentDueDate;
	}

	
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	
	public void setPaymentTerm(String paymentTerm) {
		this.paymentTerm = paymentTerm;
	}

	
	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	
	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	
	public void setReceiverNip(String receiverNip) {
		this.receiverNip = receiverNip;
	}

	
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}

	
	public void setSellDate(String sellDate) {
		this.sellDate = sellDate;
	}

	
	public void setSellerAddress(String sellerAddress) {
		this.sellerAddress = sellerAddress;
	}

	public void setSellerEmail(String sellerEmail) {
		this.sellerEmail = sellerEmail;
	}
	
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	
	public void setSellerPhone(String sellerPhone) {
		this.sellerPhone = sellerPhone;
	}
	
	public void setSellerVatNumber(String sellerVatNumber) {
		this.sellerVatNumber = sellerVatNumber;
	}
	
	public void setSellerWebsite(String sellerWebsite) {
		this.sellerWebsite = sellerWebsite;
	}
	
	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}
	
	public void setSwift(String swift) {
		this.swift = swift;
	}
	
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	
	public void setTotalAmountDue(String totalAmountDue) {
		this.totalAmountDue = totalAmountDue;
	}
	
	public void setTotalNetAmount(String totalNetAmount) {
		this.totalNetAmount = totalNetAmount;
	}
	
	public void setTotalTaxAmount(String totalTaxAmount) {
		this.totalTaxAmount = totalTaxAmount;
	}
	
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	
	public void setJson(String json) {
		this.json = json;
	}

	
	public void setCollectionId(String collectionId) {
		this.collectionId = collectionId;
	}

	
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	
	public void setProcessId(String processId) {
		this.processId = processId;
	}

	
	/**
	 * Changes only the flag. processedAt is left as it was and must be set separately if the two
	 * are meant to match.
	 */
	public void setProcessed(Boolean processed) {
		this.processed = processed;
	}

	
	/**
	 * Replaces the construction-time default. Passing null here clears it, because this column has
	 * no non-null constraint.
	 */
	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	
	public void setProcessedAt(Date processedAt) {
		this.processedAt = processedAt;
	}

	
	/**
	 * Marks or unmarks the row as deleted without removing it. A null argument would fail the
	 * non-null constraint when the row is written.
	 */
	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
