/*
 * Holds a promotion ID and a branch ID together with a record ID, audit names and dates, an int
 * edit mode and three flags. Each field has a plain getter and setter, with no checks or derived
 * values.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class PromotionBranchApply {
    /**
     * A field of the same name exists on Promotion; the two objects are set separately and nothing
     * here keeps them in step.
     */
    private boolean IsCreatedCouponCode;
    private boolean IsGenerate;
    private boolean NotAuditingLog;
    /**
     * Stored as any int; no range or meaning is enforced here.
     */
    private int EditMode;
    private String CreatedBy;
    private String BranchID;
    private String ModifiedBy;
    private String PromotionBranchApplyID;
    private String PromotionID;
    /**
     * Audit dates are held as Date here, whereas Promotion keeps its audit dates as String.
     */
    private Date CreatedDate;
    private Date ModifiedDate;


    public String getBranchID() { return this.BranchID; }

    public String getCreatedBy()
    {
        return this.CreatedBy;
    }

    public Date getCreatedDate()
    {
        return this.CreatedDate;
    }

    public int getEditMode()
    {
        return this.EditMode;
    }

    public String getModifiedBy()
    {
        return this.ModifiedBy;
    }

    public Date getModifiedDate()
    {
        return this.ModifiedDate;
    }


    public String getPromotionBranchApplyID() { return this.PromotionBranchApplyID; }


    public String getPromotionID() { return this.PromotionID; }

    public boolean isCreatedCouponCode()
    {
        return this.IsCreatedCouponCode;
    }

    public boolean isGenerate() {
        return this.IsGenerate; }

    /**
     * True means the NotAuditingLog flag is set; the field stores the negative form.
     */
    public boolean isNotAuditingLog() {
        return this.NotAuditingLog;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedCouponCode(boolean isCreatedCouponCode) {
        this.IsCreatedCouponCode = isCreatedCouponCode;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setGenerate(boolean isGenerate) {
        this.IsGenerate = isGenerate;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }


    public void setModifiedDate(Date modifiedDate)
    {
        this.ModifiedDate = modifiedDate;
    }

    public void setNotAuditingLog(boolean isNotAuditingLog) {
        this.NotAuditingLog = isNotAuditingLog;
    }

    public void setPromotionBranchApplyID(String promotionBranchApplyID) {
        this.PromotionBranchApplyID = promotionBranchApplyID;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }
}
