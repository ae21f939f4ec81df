/*
 * Holds one record linking a BankAccountID to a BranchID, with its own key. It implements
 * IObjectBaseDAO for its audit and edit-mode fields, and adds an inactive flag and a sort order.
 * Accessors read or write single fields directly, with no checks. The class does not confirm that
 * either ID refers to an existing account or branch.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the BankAccountBranchApply table; field names are the column names, keyed by BankAccountBranchApplyID.
 */
public class BankAccountBranchApplyBase implements IObjectBaseDAO {

    /**
     * This key is separate from the account-branch pair. Nothing here stops two records holding
     * the same BankAccountID and BranchID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BankAccountBranchApplyID;

    private String BankAccountID;

    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    /**
     * InActive, with a capital A, uses isInActive/setInActive. BankAccountBase spells it
     * Inactive/isInactive, so code handling both must use each class's spelling. It starts false.
     */
    private boolean InActive;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * SortOrder is a plain int, 0 on a new object, with no uniqueness rule here.
     */
    private int SortOrder;

    @IEditMode
    private int EditMode;

    public String getBankAccountBranchApplyID() {
        return BankAccountBranchApplyID;
    }

    public void setBankAccountBranchApplyID(String bankAccountBranchApplyID) {
        this.BankAccountBranchApplyID = bankAccountBranchApplyID;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        this.BankAccountID = bankAccountID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public boolean isInActive() {
        return InActive;
    }

    public void setInActive(boolean inActive) {
        this.InActive = inActive;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
