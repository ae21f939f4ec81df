/*
 * Holds one receipt detail line as mutable fields with getters and setters, tied to its parent
 * only by the stored RefID. The edit state exists as both an EditMode enum and an int code, and
 * setEEditMode is the only setter that writes both.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.EditMode;

public class CAReceiptDetail {
	private double Amount;
	private String BudgetItemID;
	private String Description;
	private EditMode EEditMode;
	private int EditMode;
	/**
	 * Defaults to false; it is read through isNotSyncToBE and written through setNotSyncToBE, both
	 * of which drop the Is prefix.
	 */
	private boolean IsNotSyncToBE;
	private String RefDetailID;
	private String RefID;
	private int SortOrder;
	/**
	 * Sets enum and int together; passing null throws NullPointerException at getValue().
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
	public String getDescription() {
		return Description;
	}
	public EditMode getEEditMode() {
		return EEditMode;
	}
	public int getEditMode() {
		return EditMode;
	}
	public String getRefDetailID() {
		return RefDetailID;
	}
	public String getRefID() {
		return RefID;
	}
	public int getSortOrder() {
		return SortOrder;
	}
	public boolean isNotSyncToBE() {
		return IsNotSyncToBE;
	}
	public void setAmount(double amount) {
		Amount = amount;
	}
	public void setBudgetItemID(String budgetItemID) {
		BudgetItemID = budgetItemID;
	}
	public void setDescription(String description) {
		Description = description;
	}
	/**
	 * Writes only the int, leaving EEditMode unchanged.
	 */
	public void setEditMode(int editMode) {
		EditMode = editMode;
	}
	public void setNotSyncToBE(boolean isNotSyncToBE) {
		IsNotSyncToBE = isNotSyncToBE;
	}
	public void setRefDetailID(String refDetailID) {
		RefDetailID = refDetailID;
	}
	public void setRefID(String refID) {
		RefID = refID;
	}
	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}
	
}
