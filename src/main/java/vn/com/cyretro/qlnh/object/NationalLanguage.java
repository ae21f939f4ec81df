/*
 * Holds one language record: its own ID, a language ID and status, an edit mode, a default flag
 * and created/modified audit stamps. There is no explicit constructor, so every reference starts
 * null, EditMode starts at 0 and IsDefault starts false until the setters run.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class NationalLanguage {
    private String NationalLanguageID;
    private String LanguageID;
    private String LanguageStatus;
    /**
     * EditMode is a bare int, and no set of allowed values is defined in this class; a record that
     * was never filled reads 0.
     */
    private int EditMode;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * Its accessors are named isDefault and setDefault, not names built from IsDefault, and
     * setDefault's parameter is called aDefault because default is a Java keyword.
     */
    private boolean IsDefault;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getLanguageID() {
        return LanguageID;
    }

    public String getLanguageStatus() {
        return LanguageStatus;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNationalLanguageID() {
        return NationalLanguageID;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setLanguageID(String languageID) {
        LanguageID = languageID;
    }

    public void setLanguageStatus(String languageStatus) {
        LanguageStatus = languageStatus;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNationalLanguageID(String nationalLanguageID) {
        NationalLanguageID = nationalLanguageID;
    }
}
