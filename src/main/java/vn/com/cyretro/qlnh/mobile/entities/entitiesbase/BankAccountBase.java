/*
 * Holds one bank account as a mutable record, and implements IObjectBaseDAO for its audit and
 * edit-mode fields. The bank is kept as BankID next to BankName, with no lookup between them.
 * Every accessor reads or writes its field directly, with no validation. Date fields are held by
 * reference. A new object has null strings and Dates, 0 ints and false flags.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the BankAccount table; field names are the column names, keyed by BankAccountID.
 */
public class BankAccountBase implements IObjectBaseDAO {

    private String AccountHolder;

    private String Address;

    /**
     * The primary-key annotation marks BankAccountID as the key. BankAccountNumber is a separate
     * String whose format and uniqueness nothing here checks.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BankAccountID;

    private String BankAccountNumber;

    private String BankID;

    private String BankName;

    /**
     * BranchID holds a single branch. BankAccountBranchApplyBase keeps BankAccountID and BranchID
     * pairs in its own records, and this class does not read them.
     */
    private String BranchID;

    private String CreatedBy;

    private Date CreatedDate;

    private String Description;

    /**
     * EditVersion is a Date here but a String in BADepositBase and BAWithdrawBase, so values need
     * converting between them.
     */
    private Date EditVersion;

    /**
     * Inactive and IsDefault are independent flags. Both can be true at once, and nothing here
     * keeps only one account as the default.
     */
    private boolean Inactive;

    private boolean IsDefault;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String ProvinceOrCity;

    /**
     * SortOrder starts at 0 and may repeat across accounts.
     */
    private int SortOrder;

    @IEditMode
    private int EditMode;

    public String getAccountHolder() {
        return AccountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.AccountHolder = accountHolder;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        this.BankAccountID = bankAccountID;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.BankAccountNumber = bankAccountNumber;
    }

    public String getBankID() {
        return BankID;
    }

    public void setBankID(String bankID) {
        this.BankID = bankID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public Date getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(Date editVersion) {
        this.EditVersion = editVersion;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public boolean isDefault() {
        return IsDefault;
    }

    /**
     * The name drops the "Is": setDefault(true) sets IsDefault, and isDefault() reads it.
     */
    public void setDefault(boolean value) {
        this.IsDefault = value;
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

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }
}
