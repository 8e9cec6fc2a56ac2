/*
 * JPA entity for one line item read from a document, stored in the table named by TABLE_NAME, one
 * row per item. Each row points at its parent AlphamoonOcrData through a many-to-one link, and
 * AlphamoonOcrData holds no reference back, so the link is set and read only from this side. Every
 * item value is kept as free text, and ids come from a database sequence named after the table.
 */
package com.valdador.plusocr.alphamoon.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

@Entity
@Table(name = AlphamoonItemsTable.TABLE_NAME)
@SequenceGenerator(name = AlphamoonItemsTable.SEQUENCE_NAME, sequenceName = AlphamoonItemsTable.SEQUENCE_NAME)
public class AlphamoonItemsTable {

   public static final String TABLE_NAME = "pm_ocr_alphamoon_items_table";
   public static final String SEQUENCE_NAME = TABLE_NAME + "_seq";

    /**
     * Null until the persistence provider draws a value from the sequence when the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = SEQUENCE_NAME)
    private Long id;

    /**
     * The database foreign key is declared with cascade delete, so physically deleting the parent
     * row removes its items in the database without loading them first.
     */
    @ManyToOne
    @OnDelete(action = OnDeleteAction.CASCADE)
    private AlphamoonOcrData ocrData;

    /**
     * Item values are stored exactly as set, with no parsing or validation, so a value such as
     * "12,50" stays a string and the class does no numeric checks.
     */
    @Column(name = "unit")
    private String unit;

    @Column(name = "amount")
    private String amount;

    @Column(name = "position")
    private String position;

    @Column(name = "quantity")
    private String quantity;

    @Column(name = "tax_rate")
    private String taxRate;

    @Column(name = "net_amount")
    private String netAmount;

    @Column(name = "tax_amount")
    private String taxAmount;

    @Column(name = "unit_price")
    private String unitPrice;

    @Column(name = "description")
    private String description;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "net_unit_price")
    private String netUnitPrice;

    @Column(name = "purchase_order_number")
    private String purchaseOrderNumber;

    /**
     * Mapped as a large object, so unlike the other string columns it is not bound to a default
     * column length.
     */
    @Column(name = "extra_data")
    @Lob
    private String extraData;

    public Long getId() {
        return id;
    }

    public AlphamoonOcrData getOcrData() {
        return ocrData;
    }

    public String getUnit() {
        return unit;
    }

    public String getAmount() {
        return amount;
    }

    public String getPosition() {
        return position;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getDescription() {
        return description;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getNetUnitPrice() {
        return netUnitPrice;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    /**
     * This is the only place an item is tied to its parent; an item saved without calling it gets
     * a null foreign key.
     */
    public void setOcrData(final AlphamoonOcrData ocrData) {
        this.ocrData = ocrData;
    }

    public void setUnit(final String unit) {
        this.unit = unit;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public void setPosition(final String position) {
        this.position = position;
    }

    public void setQuantity(final String quantity) {
        this.quantity = quantity;
    }

    public void setTaxRate(final String taxRate) {
        this.taxRate = taxRate;
    }

    public void setNetAmount(final String netAmount) {
        this.netAmount = netAmount;
    }

    public void setTaxAmount(final String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setUnitPrice(final String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setProductCode(final String productCode) {
        this.productCode = productCode;
    }

    public void setNetUnitPrice(final String netUnitPrice) {
        this.netUnitPrice = netUnitPrice;
    }

    public void setPurchaseOrderNumber(final String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public void setExtraData(final String extraData) {
        this.extraData = extraData;
    }

}
