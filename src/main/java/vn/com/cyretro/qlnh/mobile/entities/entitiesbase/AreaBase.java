/*
 * Plain row object for the Area table, with one private field per column. Each field's getter and
 * setter return and store the value unchanged, with no checks. Only the key field and the
 * edit-state field carry annotations that mark them for the storage layer; every other field is an
 * ordinary column.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the Area table; field names are the column names, keyed by AreaID.
 */
public class AreaBase {

    /**
     * The only field marked isPrimaryKey = true, so AreaID is what identifies a row. It is a
     * String and stays null until it is set.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AreaID;

    private String FileResourceID;

    private String BranchID;

    private String CreatedBy;

    private String ModifiedBy;

    private String FromID;

    /**
     * These int counts default to 0 when never set. No setter rejects negative numbers or keeps
     * the totals in line with each other, so, for example, TotalTableAvailableOfArea may be set
     * higher than TotalTableOfArea.
     */
    private int TotalTableAvailableOfArea;

    private int TotalTableOfArea;

    private int TotalCapacityAvailableOfArea;

    private int TotalCapacityWithoutArrangedTable;

    private String Description;

    private String AreaName;

    private String MISACode;

    /**
     * Grade, ParentID and IsLeaf are set independently, and no setter updates the others.
     */
    private int Grade;

    private String ParentID;

    private int TableCount;

    private int Capacity;

    /**
     * The boolean columns default to false when never set.
     */
    private boolean IsHasMap;

    private boolean IsLeaf;

    private String AreaCode;

    /**
     * This is a separate column: setAreaName does not copy the previous name into it, so callers
     * must fill it themselves.
     */
    private String AreaNameOld;

    private boolean IsAutoUpdateTableSymbol;

    /**
     * The setters store the given Date object itself, not a copy, so changing that object later
     * also changes the value held here.
     */
    private Date CreatedDate;

    private Date ModifiedDate;

    @IEditMode
    private int EditMode;

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        this.AreaID = areaID;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        this.FileResourceID = fileResourceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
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

    public String getFromID() {
        return FromID;
    }

    public void setFromID(String fromID) {
        this.FromID = fromID;
    }

    public int getTotalTableAvailableOfArea() {
        return TotalTableAvailableOfArea;
    }

    public void setTotalTableAvailableOfArea(int totalTableAvailableOfArea) {
        this.TotalTableAvailableOfArea = totalTableAvailableOfArea;
    }

    public int getTotalTableOfArea() {
        return TotalTableOfArea;
    }

    public void setTotalTableOfArea(int totalTableOfArea) {
        this.TotalTableOfArea = totalTableOfArea;
    }

    public int getTotalCapacityAvailableOfArea() {
        return TotalCapacityAvailableOfArea;
    }

    public void setTotalCapacityAvailableOfArea(int totalCapacityAvailableOfArea) {
        this.TotalCapacityAvailableOfArea = totalCapacityAvailableOfArea;
    }

    public int getTotalCapacityWithoutArrangedTable() {
        return TotalCapacityWithoutArrangedTable;
    }

    public void setTotalCapacityWithoutArrangedTable(int totalCapacityWithoutArrangedTable) {
        this.TotalCapacityWithoutArrangedTable = totalCapacityWithoutArrangedTable;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    /**
     * The getter keeps the field's upper-case spelling, and the setter's parameter is named
     * mISACode.
     */
    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String mISACode) {
        this.MISACode = mISACode;
    }

    public int getGrade() {
        return Grade;
    }

    public void setGrade(int grade) {
        this.Grade = grade;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public int getTableCount() {
        return TableCount;
    }

    public void setTableCount(int tableCount) {
        this.TableCount = tableCount;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        this.Capacity = capacity;
    }

    /**
     * Getters such as isIsHasMap and isIsLeaf put "is" in front of field names that already begin
     * with Is, which is why the prefix appears twice.
     */
    public boolean isIsHasMap() {
        return IsHasMap;
    }

    public void setIsHasMap(boolean isHasMap) {
        this.IsHasMap = isHasMap;
    }

    public boolean isIsLeaf() {
        return IsLeaf;
    }

    public void setIsLeaf(boolean isLeaf) {
        this.IsLeaf = isLeaf;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        this.AreaCode = areaCode;
    }

    public String getAreaNameOld() {
        return AreaNameOld;
    }

    public void setAreaNameOld(String areaNameOld) {
        this.AreaNameOld = areaNameOld;
    }

    public boolean isIsAutoUpdateTableSymbol() {
        return IsAutoUpdateTableSymbol;
    }

    public void setIsAutoUpdateTableSymbol(boolean isAutoUpdateTableSymbol) {
        this.IsAutoUpdateTableSymbol = isAutoUpdateTableSymbol;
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

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
