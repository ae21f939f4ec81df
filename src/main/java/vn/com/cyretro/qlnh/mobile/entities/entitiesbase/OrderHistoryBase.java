/*
 * Holds one order-history entry as private fields with getters and setters that only read or
 * assign, with no validation or conversion. It implements IObjectBaseDAO through the
 * created/modified audit accessors and setEditMode, and it marks its key and edit-mode fields with
 * annotations for the persistence code. Flags, counts and dates are independent of one another. A
 * caller that changes one of them, for example setting IsReprint, must update related values such
 * as ReprintCount itself.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the OrderHistory table; field names are the column names, keyed by OrderHistoryID.
 */
public class OrderHistoryBase implements IObjectBaseDAO {

    @IEditMode
    private int EditMode;

    /**
     * Primary key, a String that stays null until setOrderHistoryID is called; nothing here
     * generates it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderHistoryID;

    /**
     * A plain string; no check ties it to another row's OrderHistoryID.
     */
    private String ParentID;

    /**
     * setReprint(true) does not increment this count. A caller sets it directly, and negative
     * values are accepted as given.
     */
    private int ReprintCount;

    /**
     * Boolean fields keep the Is prefix while their accessors drop it. For example, IsDisplay is
     * read by isDisplay() and written by setDisplay(), and the three flags below follow the same
     * pattern.
     */
    private boolean IsDisplay;

    private boolean IsNotUpdateIsPrint;

    private boolean IsPrint;

    private boolean IsReprint;

    /**
     * Every Date setter in this class keeps the caller's object rather than a copy, so mutating
     * that Date later through setTime also changes the value this row holds.
     */
    private Date CreatedDate;

    private Date HistoryDate;

    private String CreatedBy;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String DeviceID;

    private String SenderName;

    /**
     * Opaque text; this class neither parses it nor limits its length, and null is stored as
     * given.
     */
    private String DataContent;

    private String RefID;

    private String DescriptionText;

    /**
     * Any int is accepted. The class defines no action codes and defaults the value to 0.
     */
    private int ActionType;

    private Date SendDate;

    /**
     * Returns the edit mode set by setEditMode, or 0 if it was never set.
     */
    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getOrderHistoryID() {
        return OrderHistoryID;
    }

    public void setOrderHistoryID(String orderHistoryID) {
        this.OrderHistoryID = orderHistoryID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.ReprintCount = reprintCount;
    }

    public boolean isDisplay() {
        return IsDisplay;
    }

    public void setDisplay(boolean value) {
        this.IsDisplay = value;
    }

    public boolean isNotUpdateIsPrint() {
        return IsNotUpdateIsPrint;
    }

    public void setNotUpdateIsPrint(boolean value) {
        this.IsNotUpdateIsPrint = value;
    }

    public boolean isPrint() {
        return IsPrint;
    }

    public void setPrint(boolean value) {
        this.IsPrint = value;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setReprint(boolean value) {
        this.IsReprint = value;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public Date getHistoryDate() {
        return HistoryDate;
    }

    public void setHistoryDate(Date historyDate) {
        this.HistoryDate = historyDate;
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

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getDataContent() {
        return DataContent;
    }

    public void setDataContent(String dataContent) {
        this.DataContent = dataContent;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public String getDescriptionText() {
        return DescriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.DescriptionText = descriptionText;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        this.ActionType = actionType;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public void setSendDate(Date sendDate) {
        this.SendDate = sendDate;
    }
}
