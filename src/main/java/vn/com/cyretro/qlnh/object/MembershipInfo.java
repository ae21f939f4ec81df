/*
 * Member profile holding contact data, card and level, points and preferential values.
 * convertToCustomer maps part of it into a new Customer marked for adding; the points,
 * preferential values, standard phone number and avatar are not carried over.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;

public class MembershipInfo {
    /**
     * This is a boxed Long, so it can be null; convertToCustomer passes it on as it is.
     */
    private Long MembershipId;
    private String PhoneNumber;
    private String MembershipCardName;
    /**
     * AvailablePoint is an int while the two preferential values are doubles; convertToCustomer
     * copies none of the three.
     */
    private int AvailablePoint;
    private double PreferentialPoint;
    private double PreferentialAmount;
    private String FullName;
    private String Address;
    private Date BirthDate;
    private String MemberCardNo;
    private String MemberLevelID;
    private String MembershipCode;
    private String StandardPhoneNumber;
    private String Email;
    private String AvatarId;

    public Long getMembershipId() {
        return MembershipId;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getMembershipCardName() {
        return MembershipCardName;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public double getPreferentialPoint() {
        return PreferentialPoint;
    }

    public double getPreferentialAmount() {
        return PreferentialAmount;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public String getAddress() {
        return Address;
    }

    public Date getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(Date BirthDate) {
        this.BirthDate = BirthDate;
    }

    public String getMemberCardNo() {
        return MemberCardNo;
    }

    public void setMemberCardNo(String MemberCardNo) {
        this.MemberCardNo = MemberCardNo;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public String getStandardPhoneNumber() {
        return StandardPhoneNumber;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getAvatarId() {
        return AvatarId;
    }

    public void setMembershipCardName(String MembershipCardName) {
        this.MembershipCardName = MembershipCardName;
    }

    public void setMembershipId(Long MembershipId) {
        this.MembershipId = MembershipId;
    }

    /**
     * The member as a new local customer (its own CustomerID, to be added), to look up or save.
     */
    public Customer convertToCustomer() {
        Customer customer = new Customer();
        // Each call makes a fresh UUID, so converting the same member twice yields two customers
        // whose IDs differ.
        customer.setCustomerID(CommonUtils.generateUuid());
        // Customer is given the int value of EditMode.ADD, not the enum itself.
        customer.setEditMode(EditMode.ADD.getValue());
        // Names differ between the two types: FullName becomes CustomerName, PhoneNumber becomes
        // Tel and MembershipCardName becomes MemberLevelName.
        customer.setCustomerName(FullName);
        // PhoneNumber is copied, not StandardPhoneNumber.
        customer.setTel(PhoneNumber);
        customer.setAddress(Address);
        customer.setBirthday(BirthDate);
        customer.setEmail(Email);
        // A null MembershipId stays null on the customer.
        customer.setMemberShipID(MembershipId);
        customer.setMemberShipCode(MembershipCode);
        customer.setMemberLevelName(MembershipCardName);
        customer.setMemberLevelID(MemberLevelID);
        customer.setMemberCardNo(MemberCardNo);
        return customer;
    }
}
