/*
 * Holds one line of a withdrawal: an amount, a budget item, a description and a sort order. The
 * edit mode is stored both as the enum and as its int, and the int is written only by
 * setEEditMode.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.EditMode;

public class BAWithdrawDetail {
    private double Amount;
    private String BudgetItemID;
    private String Description;
    private EditMode EEditMode;
    /**
     * Has no getter and no int setter here; only setEEditMode changes it.
     */
    private int EditMode;
    private String RefDetailID;
    private String RefID;
    private int SortOrder;

    public BAWithdrawDetail() {
    }

    /**
     * Stores the enum before reading its value, so a null argument leaves EEditMode null and
     * throws.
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

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    /**
     * No check on ordering or uniqueness across the lines of one withdrawal.
     */
    public int getSortOrder() {
        return SortOrder;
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
