/*
 * A customer and membership record: the phone in several forms, email, a full address plus its
 * split parts, full and split names, birthday, member card, level and codes, an SMS-sent flag and
 * an edit state. The setters store what they are given with no checks or formatting, and no field
 * is derived from another. Keeping related fields in step, such as CustomerName with FirstName and
 * LastName, is left to the caller.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class Customer {
    /**
     * Tel, StandardTel, NormalizedTel and NormalizedTelTemp are four separate strings; setting one
     * leaves the others as they were.
     */
    private String Tel;
    /**
     * The full Address is not built from Street, HouseNumber, PostalCode, District and
     * ProvinceOrCity; each is set on its own.
     */
    private String Address;
    private String MemberLevelName;
    private String CustomerID;
    private String MemberShipCode;
    private String CustomerName;
    /**
     * A boxed Long, so it can be null, and setMemberShipID accepts null.
     */
    private Long MemberShipID;
    /**
     * A mutable Date kept by reference; the getter and setter pass the same object through.
     */
    private Date Birthday;
    private String MemberCardNo;
    private String StandardTel;
    private String FirstName;
    private String LastName;
    private String Street;
    private String HouseNumber;
    private String PostalCode;
    private String ProvinceOrCity;
    private String District;
    private String Email;
    private String CustomerCode;
    /**
     * Starts false until setSmsSent(true) is called.
     */
    private boolean IsSmsSent;
    private String NormalizedTel;
    private String MemberLevelID;
    private int EditMode;
    private int ContactPrefix;
    private String CustomerNameNoUnicodeTemp;
    private String NormalizedTelTemp;

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String MemberLevelName) {
        this.MemberLevelName = MemberLevelName;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String MemberShipCode) {
        this.MemberShipCode = MemberShipCode;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Changes only the display name; CustomerNameNoUnicodeTemp keeps its old value until its own
     * setter is called.
     */
    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public Long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(Long MemberShipID) {
        this.MemberShipID = MemberShipID;
    }

    public Date getBirthday() {
        return Birthday;
    }

    public void setBirthday(Date Birthday) {
        this.Birthday = Birthday;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String MemberCardNo) {
        this.MemberCardNo = MemberCardNo;
    }

    public String getStandardTel() {
        return StandardTel;
    }

    public void setStandardTel(String StandardTel) {
        this.StandardTel = StandardTel;
    }

    public String getFirstName() {
        return FirstName;
    }

    /**
     * FirstName and LastName are independent of CustomerName; e.g. setting them to two parts of a
     * name does not change CustomerName.
     */
    public void setFirstName(String FirstName) {
        this.FirstName = FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String LastName) {
        this.LastName = LastName;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String Street) {
        this.Street = Street;
    }

    public String getHouseNumber() {
        return HouseNumber;
    }

    public void setHouseNumber(String HouseNumber) {
        this.HouseNumber = HouseNumber;
    }

    public String getPostalCode() {
        return PostalCode;
    }

    public void setPostalCode(String PostalCode) {
        this.PostalCode = PostalCode;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String ProvinceOrCity) {
        this.ProvinceOrCity = ProvinceOrCity;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String District) {
        this.District = District;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     * Has a getter but no setter here, so it keeps whatever value it was filled with.
     */
    public String getCustomerCode() {
        return CustomerCode;
    }

    public boolean isSmsSent() {
        return IsSmsSent;
    }

    public void setSmsSent(boolean IsSmsSent) {
        this.IsSmsSent = IsSmsSent;
    }

    /**
     * Stored as passed; nothing here normalizes the text.
     */
    public void setNormalizedTel(String NormalizedTel) {
        this.NormalizedTel = NormalizedTel;
    }

    public void setMemberLevelID(String MemberLevelID) {
        this.MemberLevelID = MemberLevelID;
    }

    /**
     * Any int is stored; no range check is made.
     */
    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setContactPrefix(int ContactPrefix) {
        this.ContactPrefix = ContactPrefix;
    }

    public void setCustomerNameNoUnicodeTemp(String CustomerNameNoUnicodeTemp) {
        this.CustomerNameNoUnicodeTemp = CustomerNameNoUnicodeTemp;
    }

    public void setNormalizedTelTemp(String NormalizedTelTemp) {
        this.NormalizedTelTemp = NormalizedTelTemp;
    }
}
