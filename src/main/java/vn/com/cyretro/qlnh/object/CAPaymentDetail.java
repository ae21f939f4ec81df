/*
 * Holds one detail line as mutable fields with paired getters and setters, linked to a parent
 * record only through the RefID and RefNo strings it stores. The edit state is kept both as the
 * EditMode enum and as its int code, and only setEEditMode updates both.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.EditMode;

public class CAPaymentDetail {
	private double Amount;
	private String BudgetItemID;
	private String BudgetItemName;
	private String Description;
	private EditMode EEditMode;
	private int EditMode;
	private String Reason;
	private String RefDetailID;
	private String RefID;
	private String RefNo;
	/**
	 * Position value stored as given; no ordering or uniqueness is applied here.
	 */
	private int SortOrder;
	
	/**
	 * Updates both edit-state fields together; a null argument throws NullPointerException at
	 * getValue().
	 */
	public void setEEditMode(EditMode eEditMode) {
		EEditMode = eEditMode;
		EditMode = eEditMode.getValue();
	}
	public double getAmount() {
		return Amount;
	}
	public String getBudgetItemID() {
		return BudgetItemID;
	}
	public String getBudgetItemName() {
		return BudgetItemName;
	}
	public String getDescription() {
		return Description;
	}
	public EditMode getEEditMode() {
		return EEditMode;
	}
	public int getEditMode() {
		return EditMode;
	}
	public String getReason() {
		return Reason;
	}
	public String getRefDetailID() {
		return RefDetailID;
	}
	public String getRefID() {
		return RefID;
	}
	public String getRefNo() {
		return RefNo;
	}
	public int getSortOrder() {
		return SortOrder;
	}
	public void setAmount(double amount) {
		Amount = amount;
	}
	public void setBudgetItemID(String budgetItemID) {
		BudgetItemID = budgetItemID;
	}
	public void setBudgetItemName(String budgetItemName) {
		BudgetItemName = budgetItemName;
	}
	public void setDescription(String description) {
		Description = description;
	}
	/**
	 * Changes only the int code and leaves EEditMode as it was, so the two can differ afterwards.
	 */
	public void setEditMode(int editMode) {
		EditMode = editMode;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public void setRefDetailID(String refDetailID) {
		RefDetailID = refDetailID;
	}
	public void setRefID(String refID) {
		RefID = refID;
	}
	public void setRefNo(String refNo) {
		RefNo = refNo;
	}
	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}
}
