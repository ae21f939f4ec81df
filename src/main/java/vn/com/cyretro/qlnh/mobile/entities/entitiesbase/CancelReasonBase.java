/*
 * Holds one cancel-reason row as private fields behind getter and setter pairs. It implements
 * IObjectBaseDAO, so shared code can set the audit fields and EditMode through that interface. The
 * flags Inactive, IsGenerate and IsSystem and the counter UsedCount are stored as given. No method
 * derives or checks one value from another, and every unset primitive reads as false or 0.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the CancelReason table; field names are the column names, keyed by CancelReasonID.
 */
public class CancelReasonBase implements IObjectBaseDAO {

    private String BranchID;

    /**
     * Tagged as the primary key. It stays null until setCancelReasonID is called, since no
     * constructor fills it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CancelReasonID;

    private String CancelReasonName;

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    private boolean Inactive;

    private boolean IsGenerate;

    private boolean IsSystem;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * TypeCancelReason is a raw int code that defaults to 0, and its setter accepts any int.
     */
    private int TypeCancelReason;

    /**
     * UsedCount is only stored. Nothing here increments it when a reason is used, so a caller has
     * to set the new count, for example 4 after 3.
     */
    private int UsedCount;

    private String EditReasonUserName;

    private String EditReasonUserID;

    private String UserName;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        this.CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.CancelReasonName = cancelReasonName;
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
        // Keeps the caller's Date reference rather than a copy, so later changes to that object
        // change this row. ModifiedDate works the same way.
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    /**
     * Named without the Is prefix, so the JavaBeans property is generate, not IsGenerate. The pair
     * below likewise gives system for IsSystem.
     */
    public boolean isGenerate() {
        return IsGenerate;
    }

    public void setGenerate(boolean value) {
        this.IsGenerate = value;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setSystem(boolean value) {
        this.IsSystem = value;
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

    public int getTypeCancelReason() {
        return TypeCancelReason;
    }

    public void setTypeCancelReason(int typeCancelReason) {
        this.TypeCancelReason = typeCancelReason;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        this.UsedCount = usedCount;
    }

    /**
     * EditReasonUserName, EditReasonUserID and UserName are set independently. Nothing keeps a
     * name in step with the ID stored beside it.
     */
    public String getEditReasonUserName() {
        return EditReasonUserName;
    }

    public void setEditReasonUserName(String editReasonUserName) {
        this.EditReasonUserName = editReasonUserName;
    }

    public String getEditReasonUserID() {
        return EditReasonUserID;
    }

    public void setEditReasonUserID(String editReasonUserID) {
        this.EditReasonUserID = editReasonUserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }
}
