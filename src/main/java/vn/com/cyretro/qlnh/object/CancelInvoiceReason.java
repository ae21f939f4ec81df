/*
 * Holds a cancel-invoice reason entry as mutable fields with matching getters and setters. Unlike
 * the payment and receipt classes, its edit state is only the int EditMode, with no enum form to
 * keep in step. Unset fields keep Java defaults: null references and 0 for EditMode.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class CancelInvoiceReason {
	private String BranchID;
	private String CancelInvoiceID;
	private String CancelInvoiceName;
	private String CreatedBy;
	/**
	 * The Date is stored as passed, so the caller and this object share the same instance.
	 */
	private Date CreatedDate;
	/**
	 * Int edit state that is read and written directly; nothing here checks its range.
	 */
	private int EditMode;
	private String EditVersion;
	private String ModifiedBy;
	private Date ModifiedDate;
	public String getBranchID() {
		return BranchID;
	}
	public String getCancelInvoiceID() {
		return CancelInvoiceID;
	}
	public String getCancelInvoiceName() {
		return CancelInvoiceName;
	}
	public String getCreatedBy() {
		return CreatedBy;
	}
	public Date getCreatedDate() {
		return CreatedDate;
	}
	public int getEditMode() {
		return EditMode;
	}
	public String getEditVersion() {
		return EditVersion;
	}
	public String getModifiedBy() {
		return ModifiedBy;
	}
	public Date getModifiedDate() {
		return ModifiedDate;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public void setCancelInvoiceID(String cancelInvoiceID) {
		CancelInvoiceID = cancelInvoiceID;
	}
	public void setCancelInvoiceName(String cancelInvoiceName) {
		CancelInvoiceName = cancelInvoiceName;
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
	public void setEditVersion(String editVersion) {
		EditVersion = editVersion;
	}
	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}
	
}
