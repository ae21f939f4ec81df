/*
 * Holds one audit log entry as a plain field bag. The constructor stamps a new entry with a fresh
 * UUID, the cached user and branch, and the current GMT time. From the EntityType argument it
 * picks a numeric reference type and a subsystem label. Every other field is then filled through
 * setters. EditMode starts at 1, while Action, EntityID, EntityName, Description, ClientIP and
 * ModifiedDate keep their Java defaults until a caller sets them.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.InvoiceType;
import vn.com.cyretro.qlnh.enums.ReferenceType;

public class AuditingLog {

    /**
     * Not touched by the constructor, so it stays 0 until setAction is called.
     */
    private int Action;
    private String AuditingLogID;
    private String BranchID;
    private String ClientIP;
    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    /**
     * Forced to 1 by the constructor; any other mode has to come through setEditMode.
     */
    private int EditMode;
    private String EntityID;
    private String EntityName;
    private Date LogTime;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * Filled from one of two enum families depending on the entity type, so its meaning depends on
     * SubSystemName.
     */
    private int RefType;
    private String SubSystemName;
    private String UserId;

    /**
     * A null orderType makes the switch throw NullPointerException, after the identity and time
     * fields are already assigned.
     */
    public AuditingLog(EntityType orderType) {
        EditMode = 1;
        AuditingLogID = CommonUtils.generateUuid();
        UserId = CommonUtils.getCachedUserId();
        BranchID = CommonUtils.getCachedBranchId();
        CreatedBy = CommonUtils.getCachedUserFullName();
        // CreatedDate and LogTime come from two separate calls, so they can differ by the time
        // between them.
        CreatedDate = CommonUtils.getCurrentGmtDate();
        LogTime = CommonUtils.getCurrentGmtDate();
        // ModifiedBy gets the user name here but ModifiedDate stays null, so the two can disagree
        // until a setter runs.
        ModifiedBy = CommonUtils.getCachedUserFullName();
        // Each of the three EntityType constants has a case, so RefType and SubSystemName are
        // always set for a non-null argument.
        switch (orderType) {
            case ORDER:
                RefType = ReferenceType.ORDER.getValue();
                SubSystemName = orderType.getName();
                break;
            case BOOKING:
                RefType = ReferenceType.BOOKING.getValue();
                SubSystemName = orderType.getName();
                break;
            case INVOICE:
                // INVOICE takes its code from InvoiceType, not ReferenceType as ORDER and BOOKING
                // do.
                RefType = InvoiceType.INVOICE_PAYMENT_TYPE.getValue();
                SubSystemName = orderType.getName();
                break;
        }
    }

    public int getAction() {
        return Action;
    }

    public String getAuditingLogID() {
        return AuditingLogID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getClientIP() {
        return ClientIP;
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

    public int getEditMode() {
        return EditMode;
    }

    public String getEntityID() {
        return EntityID;
    }

    public String getEntityName() {
        return EntityName;
    }

    public Date getLogTime() {
        return LogTime;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getRefType() {
        return RefType;
    }

    public String getSubSystemName() {
        return SubSystemName;
    }

    /**
     * The getter and setter spell it UserID while the field is UserId; both read and write the
     * same field.
     */
    public String getUserID() {
        return UserId;
    }

    public void setAction(int action) {
        Action = action;
    }

    public void setAuditingLogID(String auditingLogID) {
        AuditingLogID = auditingLogID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setClientIP(String clientIP) {
        ClientIP = clientIP;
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

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEntityID(String entityID) {
        EntityID = entityID;
    }

    public void setEntityName(String entityName) {
        EntityName = entityName;
    }

    public void setLogTime(Date logTime) {
        LogTime = logTime;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setSubSystemName(String subSystemName) {
        SubSystemName = subSystemName;
    }

    public void setUserID(String userID) {
        UserId = userID;
    }

    public enum EntityType {
        /**
         * Each constant carries the label copied into SubSystemName; INVOICE's label is a
         * Vietnamese display string, not the constant name.
         */
        ORDER("Order"), BOOKING("Booking"), INVOICE("Hóa đơn bán hàng");

        private String name;

        public String getName() {
            return name;
        }

        EntityType(String name) {
            this.name = name;
        }
    }
}
