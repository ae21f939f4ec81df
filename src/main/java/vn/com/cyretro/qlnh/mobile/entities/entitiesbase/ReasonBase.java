/*
 * Holds one reason record: its name, an int type code and audit fields. Each field is plain and
 * mutable, copied in and out by its own getter and setter with no checks.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ReasonBase {
    /**
     * ReasonID carries no IPrimaryKeyAnnotation, unlike PrinterHubID or PromotionID.
     */
    private String ReasonID;
    private String ReasonName;
    private int ReasonType;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * EditMode is marked with IEditMode from libraries.sqlite. It is an int that starts at 0, and
     * the setter stores any value unchanged.
     */
    @IEditMode
    private int EditMode;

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

    public String getReasonID() {
        return ReasonID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }
}
