/*
 * Holds a cancel reason entry plus two per-use values, a checked flag and a cancel quantity, in
 * one mutable object. The reason type is kept as an int and as a cached CancelReason2 enum.
 * getETypeCancelReason builds the enum lazily from the int, setTypeCancelReason clears the cache
 * so the next read rebuilds it, and setETypeCancelReason writes both at once. EditMode here is an
 * int only, with no enum counterpart.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.CancelReason2;

public class CancelReason {
    private String EditReasonUserName;
    private String EditReasonUserID;
    private String UserName;
	private String BranchID;
	private String CancelReasonID;
	private String CancelReasonName;
	private String CreatedBy;
	private Date CreatedDate;
	private int EditMode;
	private boolean Inactive;
	private boolean IsGenerate;
	private boolean IsSystem;
	private String ModifiedBy;
	private Date ModifiedDate;
	/**
	 * Int code of the reason type; it defaults to 0, and that 0 is what a first
	 * getETypeCancelReason call passes to CancelReason2.getTypeCancelReason if nothing was set.
	 */
	private int TypeCancelReason;
	private int UsedCount;
	/**
	 * Cached enum form of TypeCancelReason; null means it has not been built yet or was cleared by
	 * setTypeCancelReason.
	 */
	private CancelReason2 ETypeCancelReason;
	
	/**
	 * Selection flag and quantity held alongside the stored fields; they default to false and 0.0.
	 */
	private boolean isChecked;
	private double cancelQuantity;

	/**
	 * Builds the enum from the int when not cached, then returns the cached value.
	 */
	public CancelReason2 getETypeCancelReason() {
		// If the lookup yields null for the code, the cache stays null and the lookup runs again
		// on every call.
		if(ETypeCancelReason == null)
			ETypeCancelReason = CancelReason2.getTypeCancelReason(TypeCancelReason);
		return ETypeCancelReason;
	}

	/**
	 * Sets the enum and the int together so the cache matches; a null argument throws
	 * NullPointerException at getValue().
	 */
	public void setETypeCancelReason(CancelReason2 eTypeCancelReason) {
		ETypeCancelReason = eTypeCancelReason;
		TypeCancelReason = eTypeCancelReason.getValue();
	}

	public String getBranchID() {
		return BranchID;
	}
	public double getCancelQuantity() {
		return cancelQuantity;
	}
	public String getCancelReasonID() {
		return CancelReasonID;
	}
	public String getCancelReasonName() {
		return CancelReasonName;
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
	public String getModifiedBy() {
		return ModifiedBy;
	}
	public Date getModifiedDate() {
		return ModifiedDate;
	}
	public int getTypeCancelReason() {
		return TypeCancelReason;
	}
	public int getUsedCount() {
		return UsedCount;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public boolean isInactive() {
		return Inactive;
	}
	/**
	 * These getters keep Is in their names, giving isIsGenerate and isIsSystem, unlike isInactive.
	 */
	public boolean isIsGenerate() {
		return IsGenerate;
	}
	public boolean isIsSystem() {
		return IsSystem;
	}
	public void setBranchID(String branchID) {
		BranchID = branchID;
	}
	public void setCancelQuantity(double cancelQuantity) {
		this.cancelQuantity = cancelQuantity;
	}
	public void setCancelReasonID(String cancelReasonID) {
		CancelReasonID = cancelReasonID;
	}
	public void setCancelReasonName(String cancelReasonName) {
		CancelReasonName = cancelReasonName;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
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
	public void setInactive(boolean inactive) {
		Inactive = inactive;
	}
	public void setIsGenerate(boolean isGenerate) {
		IsGenerate = isGenerate;
	}
	public void setIsSystem(boolean isSystem) {
		IsSystem = isSystem;
	}
	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}
	public void setModifiedDate(Date modifiedDate) {
		ModifiedDate = modifiedDate;
	}
	/**
	 * Changes the int and clears the cached enum, so getETypeCancelReason rebuilds it on the
	 * next read.
	 */
	public void setTypeCancelReason(int typeCancelReason) {
		TypeCancelReason = typeCancelReason;
		ETypeCancelReason = null;
	}
	public void setUsedCount(int usedCount) {
		UsedCount = usedCount;
	}
	

    public void setEditReasonUserName(String EditReasonUserName) {
        this.EditReasonUserName = EditReasonUserName;
    }

    public void setEditReasonUserID(String EditReasonUserID) {
        this.EditReasonUserID = EditReasonUserID;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getEditReasonUserID() {
        return EditReasonUserID;
    }

    public String getEditReasonUserName() {
        return EditReasonUserName;
    }
}
