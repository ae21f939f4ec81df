/*
 * Links one bank account to one branch, with an active flag, sort order and audit fields. It has
 * no explicit constructor, so every field starts at its Java default: null references, 0 for
 * SortOrder and false for InActive.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class BankAccountBranchApply {
    private String BankAccountBranchApplyID;
    private String BankAccountID;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * Spelled InActive, read through isInActive and written through setInActive, unlike
     * BankAccount's Inactive.
     */
    private boolean InActive;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Stored as given; nothing checks ordering among the branch links of one account.
     */
    private int SortOrder;


    public String getBankAccountBranchApplyID() {
        return BankAccountBranchApplyID;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isInActive() {
        return InActive;
    }

    public void setBankAccountBranchApplyID(String bankAccountBranchApplyID) {
        BankAccountBranchApplyID = bankAccountBranchApplyID;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setInActive(boolean inActive) {
        InActive = inActive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
