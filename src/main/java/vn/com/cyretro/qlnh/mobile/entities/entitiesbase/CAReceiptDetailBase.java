/*
 * Plain holder for one receipt detail line. Each column value sits in a private field behind a
 * getter and setter pair, with no checks and no derived values, so a caller reads back exactly
 * what it last set. Unset numbers read as 0 and unset strings as null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the CAReceiptDetail table; field names are the column names, keyed by RefDetailID.
 */
public class CAReceiptDetailBase {

    private double Amount;

    private String BudgetItemID;

    private String Description;

    /**
     * Marked with the sqlite library's IEditMode annotation. As a primitive int it reads 0 until
     * setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    private boolean IsNotSyncToBE;

    /**
     * This is the only field tagged as the primary key. No constructor assigns it, so a new row
     * stays unkeyed (null) until setRefDetailID runs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;

    private String RefID;

    private int SortOrder;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public String getBudgetItemID() {
        return BudgetItemID;
    }

    public void setBudgetItemID(String budgetItemID) {
        this.BudgetItemID = budgetItemID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    /**
     * The accessor pair drops the Is prefix. Under the JavaBeans naming rule the property is
     * therefore notSyncToBE, not the field name IsNotSyncToBE.
     */
    public boolean isNotSyncToBE() {
        return IsNotSyncToBE;
    }

    public void setNotSyncToBE(boolean value) {
        this.IsNotSyncToBE = value;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        this.RefDetailID = refDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }
}
