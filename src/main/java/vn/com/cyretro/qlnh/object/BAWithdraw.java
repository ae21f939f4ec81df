/*
 * Holds one bank withdrawal record as plain fields with getters and setters. Its fields follow
 * BADeposit's, plus the receiving party's bank account and bank name and a debt-calculation flag,
 * and minus the card fields. It has no edit-mode fields at all. No method validates input or
 * relates fields: OrderID and BookingID are independent, and BankReconside is not tied to
 * BankReconsideDate.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class BAWithdraw {
    private String Address;
    private String BankAccountID;
    private String BankAccountName;
    /**
     * No code ties this flag to BankReconsideDate; each is set on its own.
     */
    private boolean BankReconside;
    private Date BankReconsideDate;
    private String BookingID;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * Stored as a String here, as in BADeposit, not as the Date used by BankAccount.
     */
    private String EditVersion;
    private String EmployeeID;
    private String EmployeeName;
    /**
     * Read through isCalculatorDebt and written through setCalculatorDebt; false by default.
     */
    private boolean IsCalculatorDebt;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * ObjectBankAccount and ObjectBankName belong to the object side of the withdrawal, separate
     * from BankAccountID and BankAccountName.
     */
    private String ObjectBankAccount;
    private String ObjectBankName;
    private String ObjectID;
    private String ObjectName;
    /**
     * Any int is accepted; nothing here checks it against a known set.
     */
    private int ObjectType;
    private String OrderID;
    private String Reason;
    /**
     * Set independently of the Reason text; nothing here keeps the two consistent.
     */
    private int ReasonType;
    private Date RefDate;
    private String RefID;
    private String RefNo;
    /**
     * Stored as given with no mapping or check.
     */
    private int RefType;
    private String ShiftRecordID;
    /**
     * A double, so sums built from it carry floating-point rounding.
     */
    private double TotalAmount;

    /**
     * Leaves every field at its Java default: null strings and dates, 0 for ints, false for flags,
     * 0.0 for the amount.
     */
    public BAWithdraw() {
    }

    public String getAddress() {
        return Address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public String getBookingID() {
        return BookingID;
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

    public String getEditVersion() {
        return EditVersion;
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

    public String getObjectBankAccount() {
        return ObjectBankAccount;
    }

    public String getObjectBankName() {
        return ObjectBankName;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getReason() {
        return Reason;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    /**
     * Uses the Is prefix of the field as the boolean getter name.
     */
    public boolean isCalculatorDebt() {
        return IsCalculatorDebt;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBankAccountName(String bankAccountName) {
        BankAccountName = bankAccountName;
    }

    public void setBankReconside(boolean bankReconside) {
        BankReconside = bankReconside;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        BankReconsideDate = bankReconsideDate;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCalculatorDebt(boolean calculatorDebt) {
        IsCalculatorDebt = calculatorDebt;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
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

    public void setObjectBankAccount(String objectBankAccount) {
        ObjectBankAccount = objectBankAccount;
    }

    public void setObjectBankName(String objectBankName) {
        ObjectBankName = objectBankName;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
