/*
 * Mutable data holder for one pick-list entry, where each private field is reached only through
 * its own getter and setter, with no checks, defaults or derived values. CommonPickListID carries
 * the runtime-retained IPrimaryKeyAnnotation, so code that reads fields by reflection can find the
 * key. EditMode carries the sqlite library's IEditMode marker. The class has the audit fields but
 * does not implement IObjectBaseDAO, so code typed to that interface cannot accept it.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the CommonPickList table; field names are the column names, keyed by CommonPickListID.
 */
public class CommonPickListBase {

    /**
     * This is the only field marked as key, and it stays null on a new object until a caller sets
     * it, since nothing here generates an ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CommonPickListID;

    private String Item;

    /**
     * Value2 is a primitive int, so an unset value reads as 0 rather than null, and the same holds
     * for PickListType and EditMode.
     */
    private int Value2;

    private String PickListID;

    private String BranchID;

    /**
     * The setters for CreatedDate and ModifiedDate store the caller's Date instance as given, so
     * changing that Date object afterwards also changes what the getter returns.
     */
    private Date CreatedDate;

    private Date ModifiedDate;

    private String CreatedBy;

    private String ModifiedBy;

    private String PickListName;

    private int PickListType;

    @IEditMode
    private int EditMode;

    public String getCommonPickListID() {
        return CommonPickListID;
    }

    public void setCommonPickListID(String commonPickListID) {
        this.CommonPickListID = commonPickListID;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        this.Item = item;
    }

    public int getValue2() {
        return Value2;
    }

    public void setValue2(int value2) {
        this.Value2 = value2;
    }

    public String getPickListID() {
        return PickListID;
    }

    public void setPickListID(String pickListID) {
        this.PickListID = pickListID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public String getPickListName() {
        return PickListName;
    }

    public void setPickListName(String pickListName) {
        this.PickListName = pickListName;
    }

    public int getPickListType() {
        return PickListType;
    }

    public void setPickListType(int pickListType) {
        this.PickListType = pickListType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
