/*
 * Carries a payment record as plain mutable fields, each with its own getter and setter, so it can
 * be filled field by field and read back unchanged. The edit state is held twice: as the EditMode
 * enum in EEditMode and as its int code in EditMode. setEEditMode writes both, while setEditMode
 * writes only the int. Unset references stay null, numbers stay 0 and IsCalculatorDebt stays
 * false, so readers must allow for those defaults. The Date fields keep the very objects passed
 * in, so changing such a Date elsewhere also changes what this object returns.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;

public class CAPayment {
	private String Address;
	private String BookingID;
	private String BranchID;
	private String ContactName;
	private String CreatedBy;
	private Date CreatedDate;
	private String DeviceID;
	private int DeviceType;
	/**
	 * Enum form of the edit state; it stays null until setEEditMode runs, even if the int field
	 * has already been set.
	 */
	private EditMode EEditMode;
	/**
	 * Int code of the edit state, taken from EEditMode.getValue() when set through setEEditMode,
	 * or written directly by setEditMode.
	 */
	private int EditMode;
	private String EditVersion;
	private String EmployeeID;
	private String EmployeeName;
	private boolean IsCalculatorDebt;
	private String ModifiedBy;
	private Date ModifiedDate;
	private String ObjectID;
	private String ObjectName;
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
	 * Total is stored exactly as given; this class does no rounding, sign check or summing of
	 * detail lines.
	 */
	private double TotalAmount;
	/**
	 * Count stored as given; nothing in this class computes or checks it.
	 */
	private int TotalRowCount;
	
	/**
	 * Writes both forms of the edit state in one step so they match; eEditMode must not be null,
	 * since getValue() is called on it and a null would throw NullPointerException.
	 */
	public void setEEditMode(EditMode eEditMode) {
		EEditMode = eEditMode;
		EditMode = eEditMode.getValue();
	}
	public String getAddress() {
		return Address;
	}
	public String getBookingID() {
		return BookingID;
	}
	public String getBranchID() {
		return BranchID;
	}
	public String getContactName() {
		return ContactName;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public Date getCreatedDate() {
		return CreatedDate;
	}
	public String getDeviceID() {
		return DeviceID;
	}
	public int getDeviceType() {
		return DeviceType;
	}
	/**
	 * Returns the enum form, which is null if only setEditMode was ever used.
	 */
	public EditMode getEEditMode() {
		return EEditMode;
	}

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
	public int getTotalRowCount() {
		return TotalRowCount;
	}
	public boolean isCalculatorDebt() {
		return IsCalculatorDebt;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setBookingID(String bookingID) {
		BookingID = bookingID;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	/**
	 * Setter for IsCalculatorDebt; like the isCalculatorDebt getter, its name drops the Is prefix
	 * of the field.
	 */
	public void setCalculatorDebt(boolean isCalculatorDebt) {
		IsCalculatorDebt = isCalculatorDebt;
	}
	public void setContactName(String contactName) {
		ContactName = contactName;
	}
	public void setCreatedBy(String createdBy) {
		CreatedBy = createdBy;
	}
	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}
	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}
	public void setDeviceType(int deviceType) {
		DeviceType = deviceType;
	}
	/**
	 * Sets only the int code; EEditMode keeps its earlier value, so after this call the two forms
	 * may no longer match.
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
	public void setTotalRowCount(int totalRowCount) {
		TotalRowCount = totalRowCount;
	}
}
