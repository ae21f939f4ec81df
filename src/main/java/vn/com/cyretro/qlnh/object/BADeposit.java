/*
 * Holds one bank deposit record, with bank account, customer object, order or booking link, shift,
 * reason and total amount, as plain fields with getters and setters. The edit mode is kept twice,
 * as the EditMode enum and as its int value. setEEditMode writes both, while setEditMode(int)
 * writes only the int. No method checks values or links fields to each other: for example, RefID
 * and RefNo are not compared, OrderID and BookingID can both be set, and BankReconside is not tied
 * to BankReconsideDate.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;

public class BADeposit {

    private String Address;
    private String BankAccountID;
    private String BankAccountName;
    /**
     * Nothing here keeps this flag and BankReconsideDate in step; either can be set without the
     * other.
     */
    private boolean BankReconside;
    private Date BankReconsideDate;
    /**
     * BookingID and OrderID are independent, so a deposit can reference one, both or neither.
     */
    private String BookingID;
    private String BranchID;
    private String CardID;
    private String CardName;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * EEditMode and EditMode are kept in step only by setEEditMode; after setEditMode(int) the
     * enum can describe a different mode than the int.
     */
    private EditMode EEditMode;
    private int EditMode;
    /**
     * A String here, while BankAccount keeps its EditVersion as a Date.
     */
    private String EditVersion;
    private String EmployeeID;
    private String EmployeeName;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ObjectID;
    private String ObjectName;
    /**
     * Plain int code with no range check; any value is accepted.
     */
    private int ObjectType;
    private String OrderID;
    private String Reason;
    private int ReasonType;
    private Date RefDate;
    private String RefID;
    private String RefNo;
    private int RefType;
    private String ShiftRecordID;
    /**
     * Kept as a double, so amounts are subject to binary floating-point rounding.
     */
    private double TotalAmount;


    /**
     * Leaves every field at its Java default: references null, ints 0, booleans false, TotalAmount
     * 0.0.
     */
    public BADeposit() {

    }

    /**
     * Stores the enum first and then reads its value, so a null argument sets EEditMode to null
     * and throws before EditMode changes.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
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

    public String getCardID() {
        return CardID;
    }

    public String getCardName() {
        return CardName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    /**
     * Returns the int copy, which may have been set directly and so may not match getEEditMode.
     */
    public int getEditMode() {
        return EditMode;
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

    /**
     * Uses the boolean is- prefix, which pairs with setBankReconside.
     */
    public boolean isBankReconside() {
        return BankReconside;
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

    public void setCardID(String cardID) {
        CardID = cardID;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Changes only the int and leaves EEditMode as it was; use setEEditMode to update both.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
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
