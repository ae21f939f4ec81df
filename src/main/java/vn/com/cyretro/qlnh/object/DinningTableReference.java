/*
 * Links a dining table to a referenced record, holding table and area data, times, audit fields
 * and four integer codes, each mirrored by a cached enum. For BookingStatus, OrderStatus and
 * RefType, the int setter clears the cache so the next enum getter rebuilds it, while the enum
 * setter stores the enum and writes its value back into the int. EditMode is converted eagerly by
 * setEditMode(int) instead. Two references match in compare by RefID and MapObjectID, in equals by
 * DinningTableReferenceID, and in equalsDinningTableId by table id.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ReferenceType;

/**
 * Entity thể hiện mối quan hệ của đối tượng với bàn
 *
 */
public class DinningTableReference {
    private String AreaID;
    private String AreaName;
    /**
     * This int field shares its name with the BookingStatus enum type, and in an expression the
     * field name takes precedence, so the class writes the enum's full package name where it means
     * the type.
     */
    private int BookingStatus;
    private String BranchID;
    private int Capacity;
    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    /**
     * The key that equalsDinningTableId compares on.
     */
    private String DinningTableID;
    private String DinningTableName;

    /**
     * Builds the enum from the int on first call and caches it. setBookingStatus(int) clears
     * the cache so it is rebuilt.
     */
    public BookingStatus getEBookingStatus() {
        if(EBookingStatus == null) {
            EBookingStatus = vn.com.cyretro.qlnh.enums.BookingStatus.getBookingStatus(BookingStatus);
        }
        return EBookingStatus;
    }

    public EditMode getEEditMode() {
        // Cached lazily the same way. setEditMode(int) keeps this in sync.
        if(EEditMode == null) EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        return EEditMode;
    }

    public OrderStatus getEOrderStatus() {
        // The cache is cleared by setOrderStatus(int), so the int and the enum stay in step
        // after a raw set.
        if(EOrderStatus == null) EOrderStatus = vn.com.cyretro.qlnh.enums.OrderStatus.getOrderStatus(OrderStatus);
        return EOrderStatus;
    }

    public ReferenceType getERefType() {
        // The cache is cleared by setRefType(int).
        if(ERefType == null) ERefType = ReferenceType.getRefType(RefType);
        return ERefType;
    }

    /**
     * The identity compared by the equals overload; a null value here makes that method return
     * false.
     */
    private String DinningTableReferenceID;
    /**
     * Cached enum views of the int codes declared below, where null means not built yet or cleared
     * by an int setter.
     */
    private EditMode EEditMode;
    private vn.com.cyretro.qlnh.enums.BookingStatus EBookingStatus;
    private OrderStatus EOrderStatus;
    private ReferenceType ERefType;
    /**
     * As with BookingStatus, this field name hides the EditMode enum type in expressions, so
     * getEEditMode and setEditMode(int) spell the enum out with its full package name.
     */
    private int EditMode;
    private Date FromTime;
    private String MISACode;
    /**
     * Forms the compare key together with RefID.
     */
    private String MapObjectID;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrderStatus;
    private Date RefDate;
    private String RefID;
    private int RefType;
    private String TableNote;
    private Date ToTime;

    /**
     * The argument must be non-null: the cache is assigned first and getValue() is then called on
     * the argument.
     */
    public void setEBookingStatus(BookingStatus EBookingStatus) {
        this.EBookingStatus = EBookingStatus;
        BookingStatus = EBookingStatus.getValue();
    }

    /**
     * Uses the same order as setEBookingStatus and has the same need for a non-null argument;
     * setEOrderStatus and setERefType below follow it too.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        EditMode = EEditMode.getValue();
    }

    public void setEOrderStatus(OrderStatus EOrderStatus) {
        this.EOrderStatus = EOrderStatus;
        OrderStatus = EOrderStatus.getValue();
    }

    public void setERefType(ReferenceType ERefType) {
        this.ERefType = ERefType;
        RefType = ERefType.getValue();
    }

    /**
     * Unlike the other int setters, this one converts the code at once instead of clearing the
     * cache.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
        EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(editMode);
    }

    /**
     * setTableNote.
     *
     * @param tableNote the tableNote to set; null or empty clears it
     */
    public void setTableNote(String tableNote) {
        // Storing an empty note as null means getTableNote hands back either null or a non-empty
        // string, so callers need to test only for null; for example, "" is stored as null.
        if (tableNote == null || tableNote.isEmpty()){
            TableNote = null;
        }
        else{
            TableNote = tableNote;
        }
    }

    /**
     * compare.
     * @param reference
     * @return boolean
     */
    public boolean compare(DinningTableReference reference) {
        // TextUtils.equals treats two nulls as equal, so two references that both have null RefID
        // and null MapObjectID compare true. The argument itself must be non-null.
        if (TextUtils.equals(RefID, reference.getRefID()) && TextUtils.equals(MapObjectID, reference.getMapObjectID())) {

            return true;
        }
        return false;
    }

    /**
     * equals.
     *
     * @param reference
     * @return boolean
     */
    public boolean equals( DinningTableReference reference)
    {
        // Overload, not an override, so collections ignore it. If
        // DinningTableReferenceID is null, it returns false.
        return DinningTableReferenceID != null && DinningTableReferenceID.equals(reference.getDinningTableReferenceID());
    }

    public boolean equalsDinningTableId( DinningTableReference reference)
    {
        // This object's DinningTableID must be non-null; a null id on the other object just yields
        // false.
        return DinningTableID.equals(reference.getDinningTableID());
    }

    public String getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public int getCapacity() {
        return Capacity;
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

    public String getDinningTableID() {
        return DinningTableID;
    }

    public String getDinningTableName() {
        return DinningTableName;
    }

    public String getDinningTableReferenceID() {
        return DinningTableReferenceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public String getMISACode() {
        return MISACode;
    }

    public String getMapObjectID() {
        return MapObjectID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public int getRefType() {
        return RefType;
    }

    /**
     * Gives only the table name, unlike getShowedTableDesciprion, which may append the
     * description.
     */
    public String getShowedNameInOrder() {
        return DinningTableName;
    }

    public String getShowedTableDesciprion() {
        // Outside menu mode the description is appended. A null Description leaves only the
        // name.
        if(!AppController.isMenuMode() && Description != null){
            // Example: name "T1" with description "Window" gives "T1 - Window"; an empty, non-null
            // description still adds the separator, giving "T1 - ".
            return DinningTableName + " - " + Description;
        } else {
            return DinningTableName;
        }
    }

    public String getTableNote() {
        return TableNote;
    }

    public Date getToTime() {
        return ToTime;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setBookingStatus(int bookingStatus) {
        BookingStatus = bookingStatus;
        EBookingStatus = null;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCapacity(int capacity) {
        Capacity = capacity;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDinningTableID(String dinningTableID) {
        DinningTableID = dinningTableID;
    }

    public void setDinningTableName(String dinningTableName) {
        DinningTableName = dinningTableName;
    }

    public void setDinningTableReferenceID(String dinningTableReferenceID) {
        DinningTableReferenceID = dinningTableReferenceID;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    public void setMISACode(String MISACode) {
        this.MISACode = MISACode;
    }

    public void setMapObjectID(String mapObjectID) {
        MapObjectID = mapObjectID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
        EOrderStatus = null;
    }

    public void setRefDate(Date refDate) {
        RefDate = refDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefType(int refType) {
        RefType = refType;
        ERefType = null;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }
}
