/*
 * Holds one cancel-invoice-reason row as private fields with getter and setter pairs. Through
 * IObjectBaseDAO it exposes the created and modified by and date members and setEditMode, so
 * shared data-access code can stamp those values on any such row. No method computes anything;
 * each setter simply overwrites its field.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the CancelInvoiceReason table; field names are the column names, keyed by CancelInvoiceID.
 */
public class CancelInvoiceReasonBase implements IObjectBaseDAO {

    private String BranchID;

    /**
     * Tagged as the primary key. No constructor sets it, so it is null until setCancelInvoiceID
     * runs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CancelInvoiceID;

    private String CancelInvoiceName;

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    /**
     * EditVersion is text that is only stored and returned. Nothing here compares or increments
     * it.
     */
    private String EditVersion;

    private String ModifiedBy;

    private Date ModifiedDate;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCancelInvoiceID() {
        return CancelInvoiceID;
    }

    public void setCancelInvoiceID(String cancelInvoiceID) {
        this.CancelInvoiceID = cancelInvoiceID;
    }

    public String getCancelInvoiceName() {
        return CancelInvoiceName;
    }

    public void setCancelInvoiceName(String cancelInvoiceName) {
        this.CancelInvoiceName = cancelInvoiceName;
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
        // Stores the caller's Date object itself, not a copy, so a later change to that Date shows
        // up in this row. ModifiedDate behaves the same way.
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        this.EditVersion = editVersion;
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
}
