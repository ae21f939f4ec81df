/*
 * Holds one voucher card: its code and date, customer and creator, purchase and expiry dates,
 * money, card and remaining amounts, an active status, an inactive flag, an edit mode and audit
 * fields. Every accessor moves one private field in or out unchanged, and no method computes or
 * checks a value. Any relation between the amounts or between the dates therefore holds only if
 * the code that fills the object sets the fields that way.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class VoucherCardBase {
    /**
     * VoucherCardID carries both annotations: the primary-key one with isPrimaryKey set to true,
     * and the ref-ID one with its default arguments. VoucherCardDetailBase uses the same name for
     * its ref-ID field.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation()
    private String VoucherCardID;
    private String BranchID;
    private String VoucherCardCode;
    private Date VoucherDate;
    private String CustomerName;
    private String CustomerID;
    private String VoucherCreator;
    private String VoucherCreatorID;
    private Date PurchaseDate;
    /**
     * MoneyAmount, RemainAmount and VoucherCardAmount are independent doubles that all start at
     * 0.0; setting one never updates another, so RemainAmount is not derived from the others here.
     */
    private double MoneyAmount;
    private String EmployeeName;
    private String EmployeeID;
    private double RemainAmount;
    private double VoucherCardAmount;
    private Date ExpiredDate;
    /**
     * ActiveStatus is an int code with no constants shown here and starts at 0; it is separate
     * from the boolean Inactive, and neither setter touches the other.
     */
    private int ActiveStatus;
    private boolean Inactive;

    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * IEditMode is imported from libraries.sqlite, unlike the two key annotations, which have no
     * import and so come from this package.
     */
    @IEditMode()
    private int EditMode;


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

    /**
     * Date getters return the stored object, not a copy, so changing a returned Date changes this
     * card's value as well.
     */
    public Date getExpiredDate() {
        return ExpiredDate;
    }

    /**
     * This boolean getter is named getInactive, while the other entities use isInactive;
     * setInactive is its setter.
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
