/*
 * Holds one reprint history record: the detail and send group it refers to, the branch and device,
 * a print type, send, cancel and resend dates with their names, a reprint flag and count, audit
 * fields, an edit mode and a content string. Every field is plain and mutable, copied in and out
 * by its own getter and setter with nothing checked or derived. Related fields such as IsReprint
 * and ReprintCount therefore never update each other.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ReprintHistoryBase {
    /**
     * ReprintHistoryID is the only field marked with IPrimaryKeyAnnotation(isPrimaryKey = true);
     * RefDetailID and SendGroupID are plain Strings.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ReprintHistoryID;
    private String RefDetailID;
    private String SendGroupID;
    private String BranchID;
    private int PrintType;
    /**
     * Send, cancel and resend each pair a Date with a name: SendDate with SenderName, CancelDate
     * with CancelName, and ResendDate with ResenderName. Each field is set on its own, so one can
     * be filled while its partner stays null.
     */
    private Date SendDate;
    private Date CancelDate;
    private String SenderName;
    private String CancelName;
    /**
     * The boolean accessors drop the Is prefix: isReprint reads this field and setReprint writes
     * it.
     */
    private boolean IsReprint;
    private Date ResendDate;
    private String ResenderName;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * EditMode is marked with IEditMode from libraries.sqlite and starts at 0.
     */
    @IEditMode
    private int EditMode;
    /**
     * ReprintCount is a plain int changed only through setReprintCount, and nothing here
     * increments it when IsReprint changes. Going from 2 reprints to 3 means reading 2 and then
     * setting 3.
     */
    private int ReprintCount;
    private String DeviceID;
    /**
     * DataContent is a single String, stored and returned exactly as passed.
     */
    private String DataContent;

    public String getBranchID() {
        return BranchID;
    }

    public Date getCancelDate() {
        return CancelDate;
    }

    public String getCancelName() {
        return CancelName;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDataContent() {
        return DataContent;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPrintType() {
        return PrintType;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintHistoryID() {
        return ReprintHistoryID;
    }

    public Date getResendDate() {
        return ResendDate;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDataContent(String dataContent) {
        DataContent = dataContent;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPrintType(int printType) {
        PrintType = printType;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintHistoryID(String reprintHistoryID) {
        ReprintHistoryID = reprintHistoryID;
    }

    public void setResendDate(Date resendDate) {
        ResendDate = resendDate;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

}
