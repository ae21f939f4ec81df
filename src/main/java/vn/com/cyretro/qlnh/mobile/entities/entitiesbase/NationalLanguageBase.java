/*
 * Holds one NationalLanguage row as a mutable bean and, through IObjectBaseDAO, exposes its audit
 * columns and edit mode under that interface's methods. Every setter stores its argument unchecked
 * and every getter returns the field as is; NationalLanguageID is tagged as the key and EditMode
 * with IEditMode.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the NationalLanguage table; field names are the column names, keyed by NationalLanguageID.
 */
public class NationalLanguageBase implements IObjectBaseDAO {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String NationalLanguageID;

    private String LanguageID;

    /**
     * Held as a String, not a number, so any text or null is accepted.
     */
    private String LanguageStatus;

    @IEditMode
    private int EditMode;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

    /**
     * Primitive boolean, false until setDefault is called.
     */
    private boolean IsDefault;

    public String getNationalLanguageID() {
        return NationalLanguageID;
    }

    public void setNationalLanguageID(String nationalLanguageID) {
        this.NationalLanguageID = nationalLanguageID;
    }

    public String getLanguageID() {
        return LanguageID;
    }

    public void setLanguageID(String languageID) {
        this.LanguageID = languageID;
    }

    public String getLanguageStatus() {
        return LanguageStatus;
    }

    public void setLanguageStatus(String languageStatus) {
        this.LanguageStatus = languageStatus;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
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
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    /**
     * The accessor pair isDefault and setDefault is not named after the column, so bean-style
     * introspection reports this value under the property name default.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean value) {
        this.IsDefault = value;
    }
}
