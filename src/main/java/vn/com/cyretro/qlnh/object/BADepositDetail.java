/*
 * Holds one line of a deposit: an amount, a budget item, a description, a sort order and a flag
 * read through isNotSyncToBE. The edit mode is held as both the enum and its int. setEEditMode
 * fills both, while setEditMode(int) touches only the int.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.EditMode;

public class BADepositDetail {
    private double Amount;
    private String BudgetItemID;
    private String Description;
    private EditMode EEditMode;
    private int EditMode;
    /**
     * Read and written through isNotSyncToBE and setNotSyncToBE; false until set.
     */
    private boolean IsNotSyncToBE;
    private String RefDetailID;
    private String RefID;
    private int SortOrder;

    public BADepositDetail() {

    }

    /**
     * A null argument clears EEditMode and then throws, leaving the old int in EditMode.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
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
     * Does not update EEditMode, so the two edit-mode fields can diverge.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setNotSyncToBE(boolean notSyncToBE) {
        IsNotSyncToBE = notSyncToBE;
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
