/*
 * A pick-list entry that can be filled two ways: the two-argument constructor sets only the item
 * text and its second value, while the setters fill the stored record's name, id, branch, type,
 * edit mode, and audit dates and users.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class CommonPickList {
    private String Item;
    private int Value2;
    private String PickListID;
    private String BranchID;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    private String PickListName;
    private int PickListType;
    private int EditMode;

    public CommonPickList() {
    }

    /**
     * Leaves PickListName and the id, branch and audit fields null, and PickListType and EditMode
     * at 0.
     */
    public CommonPickList(String item, int value2) {
        this.Item = item;
        this.Value2 = value2;
    }

    public String getPickListName() {
        return PickListName;
    }

    public void setPickListName(String PickListName) {
        this.PickListName = PickListName;
    }

    public void setPickListType(int PickListType) {
        this.PickListType = PickListType;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setPickListID(String PickListID) {
        this.PickListID = PickListID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    /**
     * Keeps the given Date object itself, so later changes to it show here too.
     */
    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }
}
