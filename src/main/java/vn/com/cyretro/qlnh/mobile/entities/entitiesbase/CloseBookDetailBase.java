/*
 * Holds one close-book detail row as private fields with getter and setter pairs. It implements
 * IObjectBaseDAO, so shared code can set the audit fields and EditMode. Each detail carries type
 * and payment codes, revenue before and after tax, tax, quantity, card data and a sort position,
 * with CloseBookID stored as text. No method derives one value from another.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the CloseBookDetail table; field names are the column names, keyed by CloseBookDetailID.
 */
public class CloseBookDetailBase implements IObjectBaseDAO {

    /**
     * CloseBookDetailType, PaymentType, CardType and OrderType are raw int codes. Any int is
     * accepted, and an unset field reads 0.
     */
    private int CloseBookDetailType;

    private int PaymentType;

    /**
     * The revenue figures are independent doubles. A pre-tax amount of 100 with TaxAmount 10 does
     * not set RevenueAfterTaxAmount to 110; it keeps whatever was last passed.
     */
    private double RevenueAfterTaxAmount;

    private double RevenuePreTaxAmount;

    /**
     * SortOrder is only stored. Nothing here keeps it unique or in sequence among the details.
     */
    private int SortOrder;

    /**
     * Tagged as the primary key. No constructor assigns it, so it is null until
     * setCloseBookDetailID runs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CloseBookDetailID;

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    private String ModifiedBy;

    private Date ModifiedDate;

    public int getCloseBookDetailType() {
        return CloseBookDetailType;
    }

    public void setCloseBookDetailType(int closeBookDetailType) {
        this.CloseBookDetailType = closeBookDetailType;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        this.PaymentType = paymentType;
    }

    public double getRevenueAfterTaxAmount() {
        return RevenueAfterTaxAmount;
    }

    public void setRevenueAfterTaxAmount(double revenueAfterTaxAmount) {
        this.RevenueAfterTaxAmount = revenueAfterTaxAmount;
    }

    public double getRevenuePreTaxAmount() {
        return RevenuePreTaxAmount;
    }

    public void setRevenuePreTaxAmount(double revenuePreTaxAmount) {
        this.RevenuePreTaxAmount = revenuePreTaxAmount;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public String getCloseBookDetailID() {
        return CloseBookDetailID;
    }

    public void setCloseBookDetailID(String closeBookDetailID) {
        this.CloseBookDetailID = closeBookDetailID;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Keeps the caller's Date reference rather than a copy, so a later change to that object
        // alters this row. ModifiedDate behaves the same.
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * A second block of fields declared after the first block's accessors. Their position has no
     * effect on the row.
     */
    private String CardID;

    private int CardType;

    private int OrderType;

    private String PaymentName;

    /**
     * Quantity is a double, so fractional quantities such as 1.5 are kept as given.
     */
    private double Quantity;

    private double TaxAmount;

    /**
     * TaxRate is a boxed Double, so it can be null, whereas the primitive numbers default to 0.
     * Unboxing a null into a double throws NullPointerException, so a reader that needs a number
     * must check for null first.
     */
    private Double TaxRate;

    private String CloseBookID;

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        this.CardID = cardID;
    }

    public int getCardType() {
        return CardType;
    }

    public void setCardType(int cardType) {
        this.CardType = cardType;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        this.PaymentName = paymentName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public Double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(Double taxRate) {
        // Accepts null as well as any number and stores it unchanged. No check ties the rate to
        // TaxAmount.
        this.TaxRate = taxRate;
    }

    public String getCloseBookID() {
        return CloseBookID;
    }

    public void setCloseBookID(String closeBookID) {
        // CloseBookID is stored as given. Nothing here checks it against any close-book row or its
        // key.
        this.CloseBookID = closeBookID;
    }
}
