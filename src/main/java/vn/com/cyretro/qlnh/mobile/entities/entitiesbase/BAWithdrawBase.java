/*
 * Holds one BAWithdraw header row as a mutable record, and implements IObjectBaseDAO for its audit
 * and edit-mode fields. Compared with BADepositBase, it has no card fields but adds the
 * counterpart's bank account and bank name and an IsCalculatorDebt flag. IDs and display names sit
 * side by side with no lookup between them, so callers set each one. Accessors read or write
 * single fields directly, with no checks, and Dates are kept by reference rather than copied.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the BAWithdraw table; field names are the column names, keyed by RefID.
 */
public class BAWithdrawBase implements IObjectBaseDAO {

    private String Address;

    private String BankAccountID;

    private String BankAccountName;

    /**
     * BankReconside and BankReconsideDate are set separately. A true flag can sit next to a null
     * date, and a new object has false and null.
     */
    private boolean BankReconside;

    private Date BankReconsideDate;

    private String BookingID;

    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    /**
     * EditVersion is a String here but a Date in BankAccountBase, so values moved between the two
     * need converting.
     */
    private String EditVersion;

    private String EmployeeID;

    private String EmployeeName;

    /**
     * IsCalculatorDebt is reached through isCalculatorDebt/setCalculatorDebt and starts false.
     * Changing it alters no other field, TotalAmount included.
     */
    private boolean IsCalculatorDebt;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * ObjectBankAccount and ObjectBankName are plain strings next to ObjectID. Nothing fills them
     * from ObjectID, so a caller sets each one.
     */
    private String ObjectBankAccount;

    private String ObjectBankName;

    private String ObjectID;

    private String ObjectName;

    /**
     * ObjectType, ReasonType and RefType are ints with no range check, and all start at 0.
     */
    private int ObjectType;

    private String OrderID;

    private String Reason;

    private int ReasonType;

    private Date RefDate;

    /**
     * The primary-key annotation marks RefID as the key, and detail rows carry a RefID field of
     * the same name. RefNo is separate, and nothing here keeps it unique.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefID;

    private String RefNo;

    private int RefType;

    private String ShiftRecordID;

    /**
     * TotalAmount is only stored, not computed from BAWithdrawDetailBase amounts. For example,
     * details of 200.0 and 75.0 leave it at 0.0 until setTotalAmount(275.0).
     */
    private double TotalAmount;

    @IEditMode
    private int EditMode;

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        this.BankAccountID = bankAccountID;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public void setBankAccountName(String bankAccountName) {
        this.BankAccountName = bankAccountName;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    public void setBankReconside(boolean bankReconside) {
        this.BankReconside = bankReconside;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        this.BankReconsideDate = bankReconsideDate;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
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
        this.CreatedDate = createdDate;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        this.EditVersion = editVersion;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public void setCalculatorDebt(boolean value) {
        this.IsCalculatorDebt = value;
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

    public String getObjectBankAccount() {
        return ObjectBankAccount;
    }

    public void setObjectBankAccount(String objectBankAccount) {
        this.ObjectBankAccount = objectBankAccount;
    }

    public String getObjectBankName() {
        return ObjectBankName;
    }

    public void setObjectBankName(String objectBankName) {
        this.ObjectBankName = objectBankName;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        this.ObjectID = objectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        this.ObjectName = objectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public void setObjectType(int objectType) {
        this.ObjectType = objectType;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        this.Reason = reason;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        this.ReasonType = reasonType;
    }

    /**
     * This returns the stored Date object, so mutating it changes this row.
     */
    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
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

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
