/*
 * Carries a receipt record as mutable fields, each with a getter and setter. Its fields match
 * those of CAPayment except for four: it lacks DeviceID, DeviceType, IsCalculatorDebt and
 * TotalRowCount, and it adds InvNoHistory, so code that copies between the two must handle those
 * fields itself. The edit state is stored both as an EditMode enum and as its int code;
 * setEEditMode keeps them in step and setEditMode touches only the int. Date fields hold the
 * caller's own Date objects rather than copies.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;

public class CAReceipt {
	private String Address;
	private String BookingID;
	private String BranchID;
	private String ContactName;
	private String CreatedBy;
	private Date CreatedDate;
	/**
	 * Enum form of the edit state; null until setEEditMode is called.
	 */
	private EditMode EEditMode;
	/**
	 * Int code of the edit state, from EEditMode.getValue() or from setEditMode.
	 */
	private int EditMode;
	private String EditVersion;
	private String EmployeeID;
	private String EmployeeName;
	/**
	 * Held as one String exactly as given; this class does not parse it or append to it.
	 */
	private String InvNoHistory;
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
	 * Stored as given; nothing here adds up detail amounts into it.
	 */
	private double TotalAmount;
	/**
	 * Writes the enum and its int code together; eEditMode must be non-null, because getValue() is
	 * called on it.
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
	public String getInvNoHistory() {
		return InvNoHistory;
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
	public void setAddress(String address) {
		Address = address;
	}
	public void setBookingID(String bookingID) {
		BookingID = bookingID;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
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
	/**
	 * Sets the int alone; EEditMode is not updated and may then no longer match.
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
	public void setInvNoHistory(String invNoHistory) {
		InvNoHistory = invNoHistory;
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
