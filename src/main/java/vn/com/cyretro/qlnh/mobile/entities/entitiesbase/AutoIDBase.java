/*
 * Holds one AutoID row as a mutable record: the IObjectBaseDAO audit and edit-mode fields first,
 * then the row's own values. Each getter and setter reads or writes a single field directly.
 * Prefix, Value, LengthOfValue and Suffix are only stored; the class builds no text from them.
 * Before any setter runs, objects are null, numbers are 0 and IsUsed is false.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the AutoID table; field names are the column names, keyed by AutoID.
 */
public class AutoIDBase implements IObjectBaseDAO {

    /**
     * The primary-key annotation marks this String as the key. The class never generates it, so it
     * is null until setAutoID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AutoID;

    private Date CreatedDate;

    private Date ModifiedDate;

    private String CreatedBy;

    private String ModifiedBy;

    @IEditMode
    private int EditMode;

    public String getAutoID() {
        return AutoID;
    }

    public void setAutoID(String autoID) {
        this.AutoID = autoID;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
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
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    /**
     * No check ties LengthOfValue to Value. For example, Value 12345 with LengthOfValue 3 is
     * stored unchanged, and a negative length is accepted too.
     */
    private int LengthOfValue;

    private String Prefix;

    private int RefType;

    private String RefTypeName;

    private String Suffix;

    /**
     * Value is a double, so whole numbers above 2^53 (9,007,199,254,740,992) are not held exactly.
     * For example, setValue(2^53 + 1) reads back as 2^53.
     */
    private double Value;

    private String BranchID;

    private String HardwareID;

    /**
     * Two accessor pairs, isUsed/setUsed and getIsUsed/setIsUsed, work on this one field. After
     * setUsed(true), getIsUsed() also returns true.
     */
    private boolean IsUsed;

    public int getLengthOfValue() {
        return LengthOfValue;
    }

    public void setLengthOfValue(int lengthOfValue) {
        this.LengthOfValue = lengthOfValue;
    }

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String prefix) {
        this.Prefix = prefix;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getRefTypeName() {
        return RefTypeName;
    }

    public void setRefTypeName(String refTypeName) {
        this.RefTypeName = refTypeName;
    }

    public String getSuffix() {
        return Suffix;
    }

    public void setSuffix(String suffix) {
        this.Suffix = suffix;
    }

    public double getValue() {
        return Value;
    }

    public void setValue(double value) {
        this.Value = value;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public void setHardwareID(String hardwareID) {
        this.HardwareID = hardwareID;
    }

    public boolean isUsed() {
        return IsUsed;
    }

    public void setUsed(boolean value) {
        this.IsUsed = value;
    }

    public boolean getIsUsed() {
        return IsUsed;
    }

    /**
     * This has the same effect as setUsed, and either may be called; the last call wins.
     */
    public void setIsUsed(boolean value) {
        this.IsUsed = value;
    }
}
