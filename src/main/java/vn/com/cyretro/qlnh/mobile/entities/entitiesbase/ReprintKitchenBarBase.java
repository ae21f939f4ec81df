/*
 * Holds one reprint record for a sent group: the ref and detail it belongs to, the send group,
 * send type and send date, a reprint flag and count, audit fields and an edit mode. Fields are
 * plain and mutable, each copied in and out by its own getter and setter with no checks.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ReprintKitchenBarBase {
    /**
     * ReprintKitchenBarID is marked with IPrimaryKeyAnnotation(isPrimaryKey = true), and RefID is
     * the only field in these classes marked with IRefIDAnnotation(isRefID = true). RefDetailID is
     * a plain String.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ReprintKitchenBarID;
    @IRefIDAnnotation(isRefID = true)
    private String RefID;
    private String RefDetailID;
    private String SendGroupID;
    /**
     * SendType is an int code stored as given; a new instance has 0.
     */
    private int SendType;
    private Date SendDate;
    private boolean IsReprint;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * Marked with IEditMode from libraries.sqlite; starts at 0.
     */
    @IEditMode
    private int EditMode;
    /**
     * ReprintCount and IsReprint are set separately, so setReprint(true) leaves the count as it
     * was, which is 0 on a new instance.
     */
    private int ReprintCount;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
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

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public Date getSendDate() {
        return SendDate;
    }

    public String getSendGroupID() {
        return SendGroupID;
    }

    public int getSendType() {
        return SendType;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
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

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        ReprintKitchenBarID = reprintKitchenBarID;
    }

    public void setSendDate(Date sendDate) {
        SendDate = sendDate;
    }

    public void setSendGroupID(String sendGroupID) {
        SendGroupID = sendGroupID;
    }

    public void setSendType(int sendType) {
        SendType = sendType;
    }
}
