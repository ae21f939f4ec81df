/*
 * Holds one entry of a shift record: the ShiftRecordID and device it belongs to, a currency, a
 * denomination and a quantity, plus audit fields. Getters and setters only copy values in and out.
 * A fresh object holds null IDs and dates and 0 for the numbers.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class ShiftRecordDetail {

    private String ShiftRecordDetailID;
    private String ShiftRecordID;
    private String DeviceID;
    /**
     * Held as a double, unlike the String IDs beside it, so a value such as 500.0 is stored as a
     * number; it is 0.0 until set.
     */
    private double DenominationID;
    private String CurrencyID;
    /**
     * An int with no range check; negative or zero values are kept as given.
     */
    private int Quantity;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * Plain int with no annotation here, 0 by default.
     */
    private int EditMode;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public double getDenominationID() {
        return DenominationID;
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

    public int getQuantity() {
        return Quantity;
    }

    public String getShiftRecordDetailID() {
        return ShiftRecordDetailID;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setDenominationID(double denominationID) {
        DenominationID = denominationID;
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

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setShiftRecordDetailID(String shiftRecordDetailID) {
        ShiftRecordDetailID = shiftRecordDetailID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

}
