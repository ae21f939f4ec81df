/*
 * Mutable holder for a row that pairs table fields (DinningTableID, its name, its area and
 * capacity) with reference fields (RefID, RefType, RefDate), a FromTime to ToTime span, and
 * booking and order status codes. It implements IObjectBaseDAO, so generic code can set the audit
 * fields and EditMode through that interface. Every accessor is a plain read or write of one
 * field, so AreaName and DinningTableName are stored copies that are never looked up from AreaID
 * or DinningTableID here. DinningTableReferenceID carries the key annotation, and DinningTableID
 * does not.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the DinningTableReference table; field names are the column names, keyed by DinningTableReferenceID.
 */
public class DinningTableReferenceBase implements IObjectBaseDAO {

    private String AreaID;

    private String AreaName;

    /**
     * BookingStatus, OrderStatus, RefType and Capacity are primitive ints that read as 0 when
     * never set, and their code values are not defined in this class.
     */
    private int BookingStatus;

    private String BranchID;

    private int Capacity;

    private String CreatedBy;

    /**
     * CreatedDate, ModifiedDate, RefDate, FromTime and ToTime all store the caller's Date instance
     * as given, so later mutation of that object shows through the getters.
     */
    private Date CreatedDate;

    private String Description;

    private String DinningTableID;

    private String DinningTableName;

    /**
     * This is the only field with the key annotation, so DinningTableID is an ordinary column
     * here.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DinningTableReferenceID;

    @IEditMode
    private int EditMode;

    /**
     * The FromTime and ToTime setters accept any pair of values, including null or a FromTime
     * later than ToTime, because neither setter looks at the other field.
     */
    private Date FromTime;

    private String MISACode;

    private String MapObjectID;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int OrderStatus;

    private Date RefDate;

    /**
     * RefID, RefType and RefDate are set separately, and nothing here requires them to be filled
     * together.
     */
    private String RefID;

    private int RefType;

    private String TableNote;

    private Date ToTime;

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        this.AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        this.BookingStatus = bookingStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public int getCapacity() {
        return Capacity;
    }

    public void setCapacity(int capacity) {
        this.Capacity = capacity;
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
        this.CreatedDate = createdDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getDinningTableID() {
        return DinningTableID;
    }

    public void setDinningTableID(String dinningTableID) {
        this.DinningTableID = dinningTableID;
    }

    public String getDinningTableName() {
        return DinningTableName;
    }

    public void setDinningTableName(String dinningTableName) {
        this.DinningTableName = dinningTableName;
    }

    public String getDinningTableReferenceID() {
        return DinningTableReferenceID;
    }

    public void setDinningTableReferenceID(String dinningTableReferenceID) {
        this.DinningTableReferenceID = dinningTableReferenceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        this.FromTime = fromTime;
    }

    public String getMISACode() {
        return MISACode;
    }

    public void setMISACode(String mISACode) {
        this.MISACode = mISACode;
    }

    public String getMapObjectID() {
        return MapObjectID;
    }

    public void setMapObjectID(String mapObjectID) {
        this.MapObjectID = mapObjectID;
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

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.OrderStatus = orderStatus;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getTableNote() {
        return TableNote;
    }

    public void setTableNote(String tableNote) {
        this.TableNote = tableNote;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        this.ToTime = toTime;
    }
}
