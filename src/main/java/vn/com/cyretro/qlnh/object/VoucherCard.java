/*
 * Models a voucher card with its amounts, dates, customer, creator and employee details, plus an
 * EditMode field marked with the IEditMode annotation from the sqlite library. Apart from
 * accessors, its one piece of logic is getStatus. That method derives a VoucherStatus from
 * ExpiredDate, RemainAmount and the current clock on every call, so the result can change between
 * calls even when no setter is used. Setters write fields without validation.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnh.enums.VoucherStatus;

/**
 * Phiếu sử dụng voucher
 */

public class VoucherCard {
    private String VoucherCardID;
    private String BranchID;
    private String VoucherCardCode;
    private boolean Inactive;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Stored as a plain int and not read by getStatus, so it has no effect on the derived status.
     */
    private int ActiveStatus;
    private double VoucherCardAmount;
    /**
     * Only this field, not VoucherCardAmount or MoneyAmount, decides the Useless status.
     */
    private double RemainAmount;
    /**
     * A null value means getStatus never reports Expired.
     */
    private Date ExpiredDate;
    private Date VoucherDate;
    private Date PurchaseDate;
    private double MoneyAmount;
    private String CustomerID;
    private String CustomerName;
    private String CustomerAddress;
    private String VoucherCreatorID;
    private String VoucherCreator;
    private String EmployeeID;
    private String EmployeeName;
    /**
     * The annotation comes from the sqlite library; this class itself only stores and returns the
     * int.
     */
    @IEditMode
    private int EditMode;

    /**
     * Get status voucher
     */
    public VoucherStatus getStatus() {
        // Taken fresh on each call at millisecond precision, so the status depends on the device
        // clock at call time.
        Date currentDate = new Date();
        // Expiry requires the current time to be strictly after ExpiredDate. With ExpiredDate at
        // 10:00:00.000, a call at exactly that instant is not expired, but one at 10:00:00.001 is.
        boolean expired = ExpiredDate != null && (currentDate.compareTo(ExpiredDate) > 0);
        // Zero and negative balances both count as used up; a balance of 0.01 does not.
        boolean useless = RemainAmount <= 0;
        // Expiry is checked first, so a card that is both expired and at zero balance reports
        // Expired, not Useless.
        if (expired) {
            return VoucherStatus.Expired;
        }
        if (useless) {
            return VoucherStatus.Useless;
        }
        // Reached only when the card is unexpired or has no expiry date, and RemainAmount is above
        // zero.
        return VoucherStatus.Valid;
    }

    /**
     * Starts with zero amounts and null dates. On a fresh card getStatus skips the expiry check
     * (null date), finds RemainAmount at 0 and returns Useless.
     */
    public VoucherCard() {
    }

    public int getActiveStatus() {
        return ActiveStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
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

    public Date getExpiredDate() {
        return ExpiredDate;
    }

    /**
     * This boolean getter uses the get prefix, unlike Voucher.isInactive.
     */
    public boolean getInactive() {
        return Inactive;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getMoneyAmount() {
        return MoneyAmount;
    }

    public Date getPurchaseDate() {
        return PurchaseDate;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public double getVoucherCardAmount() {
        return VoucherCardAmount;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    public String getVoucherCreator() {
        return VoucherCreator;
    }

    public String getVoucherCreatorID() {
        return VoucherCreatorID;
    }

    public Date getVoucherDate() {
        return VoucherDate;
    }

    public void setActiveStatus(int activeStatus) {
        ActiveStatus = activeStatus;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerAddress(String customerAddress) {
        CustomerAddress = customerAddress;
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

    public void setExpiredDate(Date expiredDate) {
        ExpiredDate = expiredDate;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setMoneyAmount(double moneyAmount) {
        MoneyAmount = moneyAmount;
    }

    public void setPurchaseDate(Date purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setVoucherCardAmount(double voucherCardAmount) {
        VoucherCardAmount = voucherCardAmount;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        VoucherCardCode = voucherCardCode;
    }

    public void setVoucherCardID(String voucherCardID) {
        VoucherCardID = voucherCardID;
    }

    public void setVoucherCreator(String voucherCreator) {
        VoucherCreator = voucherCreator;
    }

    public void setVoucherCreatorID(String voucherCreatorID) {
        VoucherCreatorID = voucherCreatorID;
    }

    public void setVoucherDate(Date voucherDate) {
        VoucherDate = voucherDate;
    }
}
