/*
 * Holds one send-to-kitchen record as plain fields, each with a getter and a setter that only read
 * or write it. No method checks, derives or links values, so SendDate, ResendDate and CreatedDate
 * stay independent of each other. Object fields stay null until set. The int fields
 * (SendKitchenType, ReprintCount, SendType, EditMode) start at 0, and IsEnumSendKitchenType starts
 * at false. The class does not implement IObjectBaseDAO, so anything that fills audit fields
 * through that interface will not reach CreatedBy or CreatedDate here.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SendKitchenHistory table; field names are the column names, keyed by SendKitchenHistoryID.
 */
public class SendKitchenHistoryBase {

    /**
     * IPrimaryKeyAnnotation is kept at runtime, so reflection over this class finds the key on
     * this field. Moving the annotation changes which field is read as the key.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SendKitchenHistoryID;

    private String CreatedBy;

    private String BranchID;

    private String DescriptionText;

    private String DataContent;

    private int SendKitchenType;

    /**
     * Nothing in this class increments the count, so it changes only through setReprintCount.
     */
    private int ReprintCount;

    private String SenderName;

    private String CancelName;

    private Date SendDate;

    private String SendGroupID;

    private boolean IsEnumSendKitchenType;

    private Date CreatedDate;

    private int SendType;

    /**
     * EditMode is the only field marked with IEditMode. Because it is a primitive int, it reads 0
     * until setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    private Date ResendDate;

    private String KitchenBarID;

    private String ResenderName;

    public String getSendKitchenHistoryID() {
        return SendKitchenHistoryID;
    }

    public void setSendKitchenHistoryID(String sendKitchenHistoryID) {
        this.SendKitchenHistoryID = sendKitchenHistoryID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getDescriptionText() {
        return DescriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.DescriptionText = descriptionText;
    }

    public String getDataContent() {
        return DataContent;
    }

    public void setDataContent(String dataContent) {
        this.DataContent = dataContent;
    }

    public int getSendKitchenType() {
        return SendKitchenType;
    }

    public void setSendKitchenType(int sendKitchenType) {
        this.SendKitchenType = sendKitchenType;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.ReprintCount = reprintCount;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        this.CancelName = cancelName;
    }

    /**
     * Returns the stored Date object itself, so changing the returned value changes this record
     * too.
     */
    public Date getSendDate() {
        return SendDate;
    }

    /**
     * Keeps a reference to the caller's Date rather than a copy, so later changes to that object
     * show up here.
     */
    public void setSendDate(Date sendDate) {
        this.SendDate = sendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public void setSendGroupID(String sendGroupID) {
        this.SendGroupID = sendGroupID;
    }

    public boolean isIsEnumSendKitchenType() {
        return IsEnumSendKitchenType;
    }

    public void setIsEnumSendKitchenType(boolean isEnumSendKitchenType) {
        this.IsEnumSendKitchenType = isEnumSendKitchenType;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public int getSendType() {
        return SendType;
    }

    public void setSendType(int sendType) {
        this.SendType = sendType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public Date getResendDate() {
        return ResendDate;
    }

    public void setResendDate(Date resendDate) {
        this.ResendDate = resendDate;
    }

    public String getKitchenBarID() {
        return KitchenBarID;
    }

    public void setKitchenBarID(String kitchenBarID) {
        this.KitchenBarID = kitchenBarID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        this.ResenderName = resenderName;
    }
}
