/*
 * Holds a unit record with its ID, name, description, inactive flag and audit fields, and keeps
 * its edit mode in two forms: the int EditMode and the enum EEditMode, which is derived from the
 * int on first read and cached.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;

public class Unit {
    @SerializedName("UnitID")
    private String UnitID;
    private String UnitName;
    private String Description;
    private int EditMode;
    private EditMode EEditMode;
    private boolean Inactive;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    /**
     * Converts the int once through EditMode.getEditMode and caches the result. Later calls return
     * the cached enum, and setEditMode(int) does not clear it, so an int changed after the first
     * read is not reflected here.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            // the field EditMode hides the enum's simple name here
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }

    /**
     * Writes both forms so they agree; a null argument is stored first and then getValue() throws
     * NullPointerException, leaving EEditMode null while EditMode keeps its old value.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = EEditMode.getValue();
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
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

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }
}
