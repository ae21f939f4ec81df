/*
 * Plain data holder for one usage entry of a voucher card. It records the amount used, when, by
 * which customer and employee, usage and payment status, audit fields, and an EditMode marked with
 * the sqlite IEditMode annotation. It shares the VoucherCardID and VoucherCardCode field names
 * with VoucherCard but holds no reference to a VoucherCard object, and nothing here changes a
 * card's RemainAmount. Accessors read and write fields with no checks.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Chi tiết phiếu sử dụng voucher
 */

public class VoucherCardDetail {
    private String VoucherCardDetailID;
    private String VoucherCardID;
    /**
     * RefID and RefNo are plain strings with no format enforced here.
     */
    private String RefID;
    private String RefNo;
    /**
     * UsedDate and the audit dates are independent; no setter copies one into another.
     */
    private Date UsedDate;
    /**
     * Giá trị sử dụng
     */
    private double UsedAmount;
    private String CustomerID;
    /**
     * Tên khách hàng
     */
    private String CustomerName;
    private String EmployeeID;
    /**
     * Tên nhân viên
     */
    private String EmployeeName;
    /**
     * Trạng thái sử dụng voucher
     */
    private boolean UsedStatus;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Kept as a raw int with no enum conversion in this class, unlike the EditMode handling in
     * WeighItem.
     */
    private int PaymentStatus;
    /**
     * Holds the card code as a string alongside VoucherCardID; setting one does not update the
     * other.
     */
    private String VoucherCardCode;
    /**
     * Only stored and returned here; what the annotation does is handled in the sqlite library.
     */
    @IEditMode
    private int EditMode;

    /**
     * Leaves every field null, zero or false until setters fill the object.
     */
    public VoucherCardDetail() {
    }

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
     * This boolean getter uses the get prefix, matching VoucherCard rather than Voucher.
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
