/*
 * Holds a cashier entry as mutable fields with getters and setters, plus a boolean isTitle flag
 * kept beside the data fields. Unset strings stay null and both booleans start false.
 */
package vn.com.cyretro.qlnh.object;

public class Cashier {
	private String BranchID;
	private String CashierID;
	private String CashierName;
	private String Description;
	private String EmployeeID;
	/**
	 * FullName and CashierName are separate fields that are each set on their own; neither is
	 * derived from the other.
	 */
	private String FullName;
	private boolean Inactive;
	/**
	 * Read by isTitle() and written by setTitle().
	 */
	private boolean isTitle;
	
	public String getBranchID() {
		return BranchID;
	}
	public String getCashierID() {
		return CashierID;
	}
	public String getCashierName() {
		return CashierName;
	}
	public String getDescription() {
		return Description;
	}
	public String getEmployeeID() {
		return EmployeeID;
	}
	public String getFullName() {
		return FullName;
	}
	public boolean isInactive() {
		return Inactive;
	}
	public boolean isTitle() {
		return isTitle;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public void setCashierID(String cashierID) {
		CashierID = cashierID;
	}
	public void setCashierName(String cashierName) {
		CashierName = cashierName;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public void setEmployeeID(String employeeID) {
		EmployeeID = employeeID;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public void setInactive(boolean inactive) {
		Inactive = inactive;
	}
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	
}
