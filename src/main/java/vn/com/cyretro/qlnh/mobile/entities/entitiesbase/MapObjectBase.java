/*
 * Holds one MapObject row as a mutable bean: each column has a private field with a getter and
 * setter that move values in and out unchecked. It implements no interface, so its audit and
 * edit-mode accessors are ordinary methods rather than IObjectBaseDAO ones. MapObjectID is tagged
 * as the key and EditMode with IEditMode; the class itself never reads either tag, and no field is
 * derived from another.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the MapObject table; field names are the column names, keyed by MapObjectID.
 */
public class MapObjectBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String MapObjectID;

    private String CreatedBy;

    private String ModifiedBy;

    private String AreaID;

    private String MapObjectName;

    private int MapObjectType;

    /**
     * Primitive boolean, false for a new row, read back through isIsSelected.
     */
    private boolean IsSelected;

    private String TableNameShowed;

    /**
     * LeftPosition, TopPosition, Width and Height are doubles stored exactly as passed; nothing
     * here keeps them non-negative or finite, so a call with -1 or NaN is kept as is.
     */
    private double LeftPosition;

    private double TopPosition;

    /**
     * An int, unlike the String ID fields around it, so an unset value reads 0 rather than null.
     */
    private int TemplateID;

    private double Width;

    private double Height;

    /**
     * Capacity and NumChairAvailable are separate ints that the class never compares, so
     * NumChairAvailable can be set higher than Capacity.
     */
    private int Capacity;

    private String AreaName;

    /**
     * Null until set, and setOrderID(null) clears it again.
     */
    private String OrderID;

    private int TableType;

    private String Description;

    /**
     * Starts at 0 and changes only through setEditMode.
     */
    @IEditMode
    private int EditMode;

    private int NumChairAvailable;

    private String MISACode;

    private int Status;

    /**
     * CreatedDate and ModifiedDate are null until set; no setter stamps them automatically.
     */
    private Date CreatedDate;

    private Date ModifiedDate;

    public String getMapObjectID() {
        return MapObjectID;
    }

    public void setMapObjectID(String mapObjectID) {
        this.MapObjectID = mapObjectID;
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

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        this.AreaID = areaID;
    }

    public String getMapObjectName() {
        return MapObjectName;
    }

    public void setMapObjectName(String mapObjectName) {
        this.MapObjectName = mapObjectName;
    }

    public int getMapObjectType() {
        return MapObjectType;
    }

    public void setMapObjectType(int mapObjectType) {
        this.MapObjectType = mapObjectType;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.IsSelected = isSelected;
    }

    public String getTableNameShowed() {
        return TableNameShowed;
    }

    public void setTableNameShowed(String tableNameShowed) {
        this.TableNameShowed = tableNameShowed;
    }

    public double getLeftPosition() {
        return LeftPosition;
    }

    public void setLeftPosition(double leftPosition) {
        this.LeftPosition = leftPosition;
    }

    public double getTopPosition() {
        return TopPosition;
    }

    public void setTopPosition(double topPosition) {
        this.TopPosition = topPosition;
    }

    public int getTemplateID() {
        return TemplateID;
    }

    public void setTemplateID(int templateID) {
        this.TemplateID = templateID;
    }

    public double getWidth() {
        return Width;
    }

    /**
     * No range check: setWidth(0) or a negative width is stored unchanged.
     */
    public void setWidth(double width) {
        this.Width = width;
    }

    public double getHeight() {
        return Height;
    }

    public void setHeight(double height) {
        this.Height = height;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        this.Capacity = capacity;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public int getTableType() {
        return TableType;
    }

    public void setTableType(int tableType) {
        this.TableType = tableType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public int getNumChairAvailable() {
        return NumChairAvailable;
    }

    public void setNumChairAvailable(int numChairAvailable) {
        this.NumChairAvailable = numChairAvailable;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String mISACode) {
        this.MISACode = mISACode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Keeps the caller's Date object itself, so later changes to it show through getCreatedDate.
     */
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }
}
