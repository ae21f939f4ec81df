/*
 * Holds one link between a promotion and a branch, by PromotionID and BranchID, with audit fields
 * and an edit mode, as plain mutable fields with a getter and setter each. Nothing is checked or
 * derived. A new instance has null IDs and dates, EditMode 0 and all flags false until they are
 * set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

public class PromotionBranchApplyBase {
    /**
     * PromotionBranchApplyID is the field marked with IPrimaryKeyAnnotation(isPrimaryKey = true).
     * PromotionID and BranchID are plain Strings, with no check here that they match existing
     * records.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PromotionBranchApplyID;
    private String PromotionID;
    private String BranchID;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * Unlike EditMode in ReasonBase or ReprintHistoryBase, this field carries no IEditMode
     * annotation; it is a plain int.
     */
    private int EditMode;
    /**
     * The boolean fields drop the Is prefix in their accessors: IsGenerate is read by isGenerate
     * and written by setGenerate.
     */
    private boolean IsGenerate;
    private boolean NotAuditingLog;
    private boolean IsCreatedCouponCode;

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPromotionBranchApplyID() {
        return PromotionBranchApplyID;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public boolean isCreatedCouponCode() {
        return IsCreatedCouponCode;
    }

    public boolean isGenerate() {
        return IsGenerate;
    }

    public boolean isNotAuditingLog() {
        return NotAuditingLog;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedCouponCode(boolean createdCouponCode) {
        IsCreatedCouponCode = createdCouponCode;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setGenerate(boolean generate) {
        IsGenerate = generate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNotAuditingLog(boolean notAuditingLog) {
        NotAuditingLog = notAuditingLog;
    }

    public void setPromotionBranchApplyID(String promotionBranchApplyID) {
        PromotionBranchApplyID = promotionBranchApplyID;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }
}
