/*
 * Mutable holder for one option row, made of an option ID and its value kept as text with an int
 * ValueType beside it, plus flags that scope the option to a branch, a user or synchronization. It
 * implements IObjectBaseDAO, so code typed to that interface can set the creator, modifier, both
 * dates and EditMode without knowing the concrete class, while EditMode can only be read through
 * this class. Four of the five boolean flags have two accessor pairs, isX/setX and getIsX/setIsX,
 * and both pairs touch the same field, so a change made through either spelling shows in the
 * other.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the DBOption table; field names are the column names, keyed by DBOptionID.
 */
public class DBOptionBase implements IObjectBaseDAO {

    private String BranchID;

    private String CreatedBy;

    /**
     * CreatedDate, ModifiedDate and OrderDate each keep the exact Date instance the caller passes,
     * with no copy.
     */
    private Date CreatedDate;

    /**
     * DBOptionID carries the key annotation, while OptionID is an ordinary field with no key
     * marking.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String DBOptionID;

    private String Description;

    @IEditMode
    private int EditMode;

    private boolean IsBranchOption;

    private boolean IsDefault;

    private boolean IsHaveKitchen;

    private boolean IsSynchronizeOption;

    private boolean IsUserOption;

    private String KitchenName;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String OptionID;

    /**
     * OptionValue stays a String whatever ValueType holds, and this class never parses it or
     * checks it against ValueType, so callers convert it themselves.
     */
    private String OptionValue;

    private Date OrderDate;

    private String UserID;

    private int ValueType;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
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

    public String getDBOptionID() {
        return DBOptionID;
    }

    public void setDBOptionID(String dBOptionID) {
        this.DBOptionID = dBOptionID;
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

    public boolean isBranchOption() {
        return IsBranchOption;
    }

    /**
     * setBranchOption and setIsBranchOption both assign IsBranchOption, so the last call wins; for
     * example, setBranchOption(true) then setIsBranchOption(false) leaves isBranchOption and
     * getIsBranchOption both returning false.
     */
    public void setBranchOption(boolean value) {
        this.IsBranchOption = value;
    }

    public boolean getIsBranchOption() {
        return IsBranchOption;
    }

    public void setIsBranchOption(boolean value) {
        this.IsBranchOption = value;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean value) {
        this.IsDefault = value;
    }

    public boolean getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean value) {
        this.IsDefault = value;
    }

    /**
     * IsHaveKitchen is the one flag with only the isHaveKitchen/setHaveKitchen pair and no getIs
     * or setIs variant.
     */
    public boolean isHaveKitchen() {
        return IsHaveKitchen;
    }

    public void setHaveKitchen(boolean value) {
        this.IsHaveKitchen = value;
    }

    public boolean isSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public void setSynchronizeOption(boolean value) {
        this.IsSynchronizeOption = value;
    }

    /**
     * This is the getIs spelling of isSynchronizeOption and reads the same field, and the same
     * goes for getIsUserOption and getIsDefault.
     */
    public boolean getIsSynchronizeOption() {
        return IsSynchronizeOption;
    }

    public void setIsSynchronizeOption(boolean value) {
        this.IsSynchronizeOption = value;
    }

    public boolean isUserOption() {
        return IsUserOption;
    }

    public void setUserOption(boolean value) {
        this.IsUserOption = value;
    }

    public boolean getIsUserOption() {
        return IsUserOption;
    }

    public void setIsUserOption(boolean value) {
        this.IsUserOption = value;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.KitchenName = kitchenName;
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

    public String getOptionID() {
        return OptionID;
    }

    public void setOptionID(String optionID) {
        this.OptionID = optionID;
    }

    public String getOptionValue() {
        return OptionValue;
    }

    public void setOptionValue(String optionValue) {
        this.OptionValue = optionValue;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public int getValueType() {
        return ValueType;
    }

    public void setValueType(int valueType) {
        this.ValueType = valueType;
    }
}
