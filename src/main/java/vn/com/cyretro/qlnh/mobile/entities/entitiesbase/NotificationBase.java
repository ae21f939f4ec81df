/*
 * Holds one Notification row as a mutable bean and, through IObjectBaseDAO, exposes its audit
 * columns and edit mode under that interface's methods. Setters store values unchecked and getters
 * return them as is; NotificationID is tagged as the key and EditMode with IEditMode.
 * NotificationType, NotificationStatus and the separate Status are three independent ints, each 0
 * until set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the Notification table; field names are the column names, keyed by NotificationID.
 */
public class NotificationBase implements IObjectBaseDAO {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String NotificationID;

    /**
     * An int code that reads 0 until set; the class defines no allowed values.
     */
    private int NotificationType;

    private String Title;

    private String ContentDetail;

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String ObjectID;

    private String ISMACID;

    private int NotificationStatus;

    /**
     * Null until set; the setter keeps the caller's Date object rather than a copy.
     */
    private Date PushDate;

    /**
     * Kept as a plain String; no parsing or format check happens here.
     */
    private String DetailUri;

    /**
     * False for a new row, read back through isIsForceRead.
     */
    private boolean IsForceRead;

    public String getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(String notificationID) {
        this.NotificationID = notificationID;
    }

    public int getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(int notificationType) {
        this.NotificationType = notificationType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContentDetail() {
        return ContentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.ContentDetail = contentDetail;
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

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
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

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        this.ObjectID = objectID;
    }

    public String getISMACID() {
        return ISMACID;
    }

    public void setISMACID(String ISMACID) {
        this.ISMACID = ISMACID;
    }

    public int getNotificationStatus() {
        return NotificationStatus;
    }

    public void setNotificationStatus(int notificationStatus) {
        this.NotificationStatus = notificationStatus;
    }

    public Date getPushDate() {
        return PushDate;
    }

    public void setPushDate(Date pushDate) {
        this.PushDate = pushDate;
    }

    public String getDetailUri() {
        return DetailUri;
    }

    public void setDetailUri(String detailUri) {
        this.DetailUri = detailUri;
    }

    public boolean isIsForceRead() {
        return IsForceRead;
    }

    public void setIsForceRead(boolean isForceRead) {
        this.IsForceRead = isForceRead;
    }

    /**
     * Declared after the methods but an ordinary column field like the rest; it starts at 0 and
     * the class never links it to NotificationStatus.
     */
    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        this.Status = status;
    }
}
