/*
 * Holds one bank account master record as plain fields with getters and setters: holder, number,
 * bank, province or city, branch, description, sort order, and inactive and default flags. No
 * method checks values or enforces that only one account is default.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class BankAccount {
    private String AccountHolder;
    private String Address;
    private String BankAccountID;
    private String BankAccountNumber;
    private String BankID;
    private String BankName;
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private String Description;
    /**
     * A Date here, unlike the String EditVersion on deposit and withdrawal records.
     */
    private Date EditVersion;
    /**
     * Inactive and IsDefault are independent; an account can be both inactive and default.
     */
    private boolean Inactive;
    private boolean IsDefault;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ProvinceOrCity;
    private int SortOrder;

    /**
     * All fields start at Java defaults: null, 0 for SortOrder, false for both flags.
     */
    public BankAccount() {

    }

    public String getAccountHolder() {
        return AccountHolder;
    }

    public String getAddress() {
        return Address;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public String getBankID() {
        return BankID;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchID() {
        return BranchID;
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

    public Date getEditVersion() {
        return EditVersion;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * Named isDefault, paired with setDefault, for the IsDefault field.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setAccountHolder(String accountHolder) {
        AccountHolder = accountHolder;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setBankAccountID(String bankAccountID) {
        BankAccountID = bankAccountID;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    public void setBankID(String bankID) {
        BankID = bankID;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * The parameter is named aDefault because default is a reserved word in Java.
     */
    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditVersion(Date editVersion) {
        EditVersion = editVersion;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        ProvinceOrCity = provinceOrCity;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }
}
