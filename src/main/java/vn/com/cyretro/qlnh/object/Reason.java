/*
 * Holds a reason record: ID, name, an int type code, an int edit mode, audit names and dates, and
 * a checked flag. Each field has a plain getter and setter, with no checks.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class Reason {
    private String CreatedBy;
    private String ModifiedBy;
    private String ReasonID;
    private String ReasonName;
    private int EditMode;
    private Date CreatedDate;
    private Date ModifiedDate;
    /**
     * A plain int with no enum conversion here, unlike the cached codes on Promotion.
     */
    private int ReasonType;
    /**
     * The only field named in lower camel case; it is read through isChecked() and written through
     * setChecked.
     */
    private boolean isChecked;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getReasonID() {
        return ReasonID;
    }

    public void setReasonID(String reasonID) {
        ReasonID = reasonID;
    }

    public String getReasonName() {
        return ReasonName;
    }

    public void setReasonName(String reasonName) {
        ReasonName = reasonName;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getReasonType() {
        return ReasonType;
    }

    public void setReasonType(int reasonType) {
        ReasonType = reasonType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
