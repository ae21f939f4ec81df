/*
 * Mutable holder for a customer record with contact details, a split postal address, membership
 * data and a few working fields, each reached only through a plain getter and setter with no
 * checks or conversion. CustomerID is the single field marked with the runtime-retained key
 * annotation, and EditMode carries the sqlite library's IEditMode marker. There are no audit
 * fields and no IObjectBaseDAO implementation, so generic audit code typed to that interface
 * cannot take a customer. Tel, StandardTel, NormalizedTel and NormalizedTelTemp are independent
 * fields, and setting one never updates another.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the Customer table; field names are the column names, keyed by CustomerID.
 */
public class CustomerBase {

    /**
     * This is the only field with the key annotation, and it is null until a caller sets it, since
     * nothing here creates an ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String CustomerID;

    private String Tel;

    private String Address;

    private String MemberLevelName;

    private String MemberShipCode;

    private String CustomerName;

    /**
     * MemberShipID is a boxed Long, so unlike the int fields it can be null, and assigning
     * getMemberShipID() to a long while it is unset throws NullPointerException on unboxing.
     */
    private Long MemberShipID;

    /**
     * The setter keeps the caller's Date instance without a copy, so mutating that Date afterwards
     * changes the birthday seen through the getter.
     */
    private Date Birthday;

    private String MemberCardNo;

    private String StandardTel;

    private String FirstName;

    private String LastName;

    /**
     * Street, HouseNumber, PostalCode, ProvinceOrCity and District sit beside the single Address
     * string, and nothing here builds Address from them or keeps the two forms in step.
     */
    private String Street;

    private String HouseNumber;

    private String PostalCode;

    private String ProvinceOrCity;

    private String District;

    private String Email;

    private String CustomerCode;

    /**
     * This primitive boolean defaults to false, and its accessors keep the Is prefix as
     * isIsSmsSent/setIsSmsSent, so JavaBeans introspection derives the property name isSmsSent
     * from that getter.
     */
    private boolean IsSmsSent;

    private String NormalizedTel;

    private String MemberLevelID;

    /**
     * Primitive int, so a freshly built customer has EditMode 0 until a caller sets it.
     */
    @IEditMode
    private int EditMode;

    /**
     * ContactPrefix is also a primitive int, and it reads 0, not null, when never set.
     */
    private int ContactPrefix;

    /**
     * CustomerNameNoUnicodeTemp and NormalizedTelTemp are stored on their own, so setting
     * CustomerName or NormalizedTel never fills them in here.
     */
    private String CustomerNameNoUnicodeTemp;

    private String NormalizedTelTemp;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.MemberLevelName = memberLevelName;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String memberShipCode) {
        this.MemberShipCode = memberShipCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public Long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(Long memberShipID) {
        this.MemberShipID = memberShipID;
    }

    public Date getBirthday() {
        return Birthday;
    }

    public void setBirthday(Date birthday) {
        this.Birthday = birthday;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.MemberCardNo = memberCardNo;
    }

    public String getStandardTel() {
        return StandardTel;
    }

    public void setStandardTel(String standardTel) {
        this.StandardTel = standardTel;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        this.FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        this.LastName = lastName;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        this.Street = street;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.HouseNumber = houseNumber;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String postalCode) {
        this.PostalCode = postalCode;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.CustomerCode = customerCode;
    }

    public boolean isIsSmsSent() {
        return IsSmsSent;
    }

    public void setIsSmsSent(boolean isSmsSent) {
        this.IsSmsSent = isSmsSent;
    }

    public String getNormalizedTel() {
        return NormalizedTel;
    }

    public void setNormalizedTel(String normalizedTel) {
        this.NormalizedTel = normalizedTel;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public void setMemberLevelID(String memberLevelID) {
        this.MemberLevelID = memberLevelID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public int getContactPrefix() {
        return ContactPrefix;
    }

    public void setContactPrefix(int contactPrefix) {
        this.ContactPrefix = contactPrefix;
    }

    public String getCustomerNameNoUnicodeTemp() {
        return CustomerNameNoUnicodeTemp;
    }

    public void setCustomerNameNoUnicodeTemp(String customerNameNoUnicodeTemp) {
        this.CustomerNameNoUnicodeTemp = customerNameNoUnicodeTemp;
    }

    public String getNormalizedTelTemp() {
        return NormalizedTelTemp;
    }

    public void setNormalizedTelTemp(String normalizedTelTemp) {
        this.NormalizedTelTemp = normalizedTelTemp;
    }
}
