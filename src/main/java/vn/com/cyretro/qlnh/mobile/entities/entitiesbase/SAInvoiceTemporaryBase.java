/*
 * Holds one SAInvoiceTemporary row: reference data, audit fields, a Times counter, an
 * InvoiceDetail string and a set of amount fields, each with a plain getter and setter. Unlike the
 * sibling row classes it implements no interface and marks no primary key, so none of its
 * accessors carries @Override, and SAInvoiceTemporaryID is an ordinary field to code that looks
 * for the key annotation. Only EditMode is annotated. No setter validates or derives anything.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoiceTemporary table; field names are the column names.
 */
public class SAInvoiceTemporaryBase {

    @IEditMode
    private int EditMode;

    /**
     * Not annotated as a key; it is null until setSAInvoiceTemporaryID runs.
     */
    private String SAInvoiceTemporaryID;

    private Date RefDate;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

    /**
     * Plain int starting at 0; nothing here increments it, so a caller bumping it must read, add
     * and set, e.g. getTimes() 1 then setTimes(2).
     */
    private int Times;

    /**
     * Held as a single String; this class neither parses nor builds its contents, so any structure
     * in it is up to the code that sets and reads it.
     */
    private String InvoiceDetail;

    private String RefID;

    private String RefNo;

    /**
     * The amount fields are independent doubles: TotalAmount and RemainAmount are not computed
     * here from SaleAmount, ServiceAmount, VATAmount, DiscountAmount, PromotionAmount,
     * PromotionItemsAmount or DeliveryAmount, so changing those leaves TotalAmount unchanged until
     * a caller sets it too.
     */
    private double ServiceAmount;

    private double VATAmount;

    private double SaleAmount;

    private double DiscountAmount;

    private double TotalAmount;

    private double PromotionAmount;

    private double PromotionItemsAmount;

    private String EmployeeID;

    private String BranchID;

    private double DeliveryAmount;

    private double RemainAmount;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getSAInvoiceTemporaryID() {
        return SAInvoiceTemporaryID;
    }

    public void setSAInvoiceTemporaryID(String sAInvoiceTemporaryID) {
        this.SAInvoiceTemporaryID = sAInvoiceTemporaryID;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Stores the given Date reference itself, so later changes to that object show through
     * getCreatedDate; the other Date setters behave the same.
     */
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        this.Times = times;
    }

    public String getInvoiceDetail() {
        return InvoiceDetail;
    }

    public void setInvoiceDetail(String invoiceDetail) {
        this.InvoiceDetail = invoiceDetail;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.ServiceAmount = serviceAmount;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setVATAmount(double vATAmount) {
        this.VATAmount = vATAmount;
    }

    public double getSaleAmount() {
        return SaleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.SaleAmount = saleAmount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }

    public void setPromotionItemsAmount(double promotionItemsAmount) {
        this.PromotionItemsAmount = promotionItemsAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.DeliveryAmount = deliveryAmount;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.RemainAmount = remainAmount;
    }
}
