/*
 * Records one use of a voucher card: the card by ID and code, a reference ID and number, the use
 * date, customer and employee, a payment status, the amount used and a used flag, plus audit
 * fields and an edit mode. Accessors only move single fields in and out, with no checks or derived
 * values.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class VoucherCardDetailBase {
    /**
     * The key annotation's arguments continue on the next line, setting isPrimaryKey to true for
     * VoucherCardDetailID.
     */
    @IPrimaryKeyAnnotation
    (isPrimaryKey = true)
    private String VoucherCardDetailID;
    /**
     * VoucherCardID is the ref-ID field and shares its name with the primary key of
     * VoucherCardBase; VoucherCardCode below is a separate copy, and nothing here keeps either one
     * in step with the card.
     */
    @IRefIDAnnotation
    private String VoucherCardID;
    private String VoucherCardCode;
    private String RefID;
    private String RefNo;
    private Date UsedDate;
    private String CustomerName;
    private String CustomerID;
    private String EmployeeName;
    private String EmployeeID;
    /**
     * PaymentStatus is an int code with no constants shown here and defaults to 0; UsedStatus is a
     * separate boolean, and neither setter changes the other.
     */
    private int PaymentStatus;
    /**
     * UsedAmount is a plain double, and nothing here subtracts it from VoucherCardBase's
     * RemainAmount.
     */
    private double UsedAmount;
    private boolean UsedStatus;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    @IEditMode()
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public double getUsedAmount() {
        return UsedAmount;
    }

    public Date getUsedDate() {
        return UsedDate;
    }

    /**
     * Named getUsedStatus rather than isUsedStatus, in the same style as getInactive in
     * VoucherCardBase.
     */
    public boolean getUsedStatus() {
        return UsedStatus;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public String getVoucherCardDetailID() {
        return VoucherCardDetailID;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setEmployeeName(String employeeName) {
        EmployeeName = employeeName;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPaymentStatus(int paymentStatus) {
        PaymentStatus = paymentStatus;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setUsedAmount(double usedAmount) {
        UsedAmount = usedAmount;
    }

    public void setUsedDate(Date usedDate) {
        UsedDate = usedDate;
    }

    public void setUsedStatus(boolean usedStatus) {
        UsedStatus = usedStatus;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        VoucherCardCode = voucherCardCode;
    }

    public void setVoucherCardDetailID(String voucherCardDetailID) {
        VoucherCardDetailID = voucherCardDetailID;
    }

    public void setVoucherCardID(String voucherCardID) {
        VoucherCardID = voucherCardID;
    }
}
