/*
 * Holds one detail row of a shift record as a plain bean: a currency ID, a double denomination
 * value, an int quantity, a device ID and audit fields, each stored and returned unchanged.
 * ShiftRecordDetailID is marked as primary key, ShiftRecordID as ref ID, and EditMode carries the
 * sqlite library's IEditMode marker.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class ShiftRecordDetailBase
{
    public void setEditMode(int mEditMode)
    {
        EditMode = mEditMode;
    }

    /**
     * Stores the caller's Date reference as is, with no copy, and accepts null.
     */
    public void setModifiedDate(Date mModifiedDate)
    {
        ModifiedDate = mModifiedDate;
    }

    public void setModifiedBy(String mModifiedBy)
    {
        ModifiedBy = mModifiedBy;
    }

    public void setCreatedDate(Date mCreatedDate)
    {
        CreatedDate = mCreatedDate;
    }

    public void setCreatedBy(String mCreatedBy)
    {
        CreatedBy = mCreatedBy;
    }

    public void setDeviceID(String mDeviceID)
    {
        DeviceID = mDeviceID;
    }

    /**
     * No lower-bound check, so zero and negative quantities are stored as given.
     */
    public void setQuantity(int mQuantity)
    {
        Quantity = mQuantity;
    }

    /**
     * Stored as a double, so equality tests on the value follow floating-point rules: 0.1 + 0.2
     * does not equal 0.3.
     */
    public void setDenominationID(double mDenominationID)
    {
        DenominationID = mDenominationID;
    }

    public void setCurrencyID(String mCurrencyID)
    {
        CurrencyID = mCurrencyID;
    }

    public void setShiftRecordID(String mShiftRecordID)
    {
        ShiftRecordID = mShiftRecordID;
    }

    public void setShiftRecordDetailID(String mShiftRecordDetailID)
    {
        ShiftRecordDetailID = mShiftRecordDetailID;
    }

    public int getEditMode()
    {
        return EditMode;
    }

    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public Date getCreatedDate()
    {
        return CreatedDate;
    }

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    public String getDeviceID()
    {
        return DeviceID;
    }

    public int getQuantity()
    {
        return Quantity;
    }

    public double getDenominationID()
    {
        return DenominationID;
    }

    public String getCurrencyID()
    {
        return CurrencyID;
    }

    public String getShiftRecordID()
    {
        return ShiftRecordID;
    }

    public String getShiftRecordDetailID()
    {
        return ShiftRecordDetailID;
    }

    @IEditMode
    private int EditMode;

    /**
     * Marked as primary key with an explicit true argument. It stays null until set.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordDetailID;

    /**
     * Marked as ref ID with an explicit true argument. It is a String of the same name as
     * ShiftRecordBase's key field.
     */
    @IRefIDAnnotation(isRefID = true)
    private String ShiftRecordID;

    private String CurrencyID;

    private double DenominationID;

    private int Quantity;

    private String DeviceID;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

}
