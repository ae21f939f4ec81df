/*
 * Holds one auditing-log entry as a mutable record. It implements IObjectBaseDAO, so code working
 * through that interface can set the created, modified and edit-mode values; those are the methods
 * marked @Override. Every accessor reads or writes one field directly, with no validation,
 * conversion or copying. Until a setter runs, object fields are null and int fields are 0. Date
 * values are stored and returned by reference, so mutating a Date taken from a getter also changes
 * this entry.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the AuditingLog table; field names are the column names, keyed by AuditingLogID.
 */
public class AuditingLogBase implements IObjectBaseDAO {

    /**
     * Action is a bare int with no range check. A new object holds 0, which cannot be told apart
     * from an explicit setAction(0).
     */
    private int Action;

    /**
     * The primary-key annotation marks this as the key. The class never generates it, so it stays
     * null until setAuditingLogID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AuditingLogID;

    private String BranchID;

    private String ClientIP;

    private String CreatedBy;

    private Date CreatedDate;

    private String Description;

    @IEditMode
    private int EditMode;

    private String EntityID;

    private String EntityName;

    /**
     * LogTime is independent of CreatedDate and ModifiedDate. No setter fills one from another, so
     * each must be set on its own.
     */
    private Date LogTime;

    private Date ModifiedDate;

    private String ModifiedBy;

    /**
     * RefType has no range check either and starts at 0 on a new object.
     */
    private int RefType;

    private String SubSystemName;

    private String UserId;

    public int getAction() {
        return Action;
    }

    public void setAction(int action) {
        this.Action = action;
    }

    public String getAuditingLogID() {
        return AuditingLogID;
    }

    public void setAuditingLogID(String auditingLogID) {
        this.AuditingLogID = auditingLogID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getClientIP() {
        return ClientIP;
    }

    public void setClientIP(String clientIP) {
        this.ClientIP = clientIP;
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

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getEntityID() {
        return EntityID;
    }

    public void setEntityID(String entityID) {
        this.EntityID = entityID;
    }

    public String getEntityName() {
        return EntityName;
    }

    public void setEntityName(String entityName) {
        this.EntityName = entityName;
    }

    /**
     * This returns the stored Date itself, not a copy.
     */
    public Date getLogTime() {
        return LogTime;
    }

    public void setLogTime(Date logTime) {
        this.LogTime = logTime;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getSubSystemName() {
        return SubSystemName;
    }

    public void setSubSystemName(String subSystemName) {
        this.SubSystemName = subSystemName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }
}
