/*
 * Holds one coupon as read from JSON, with each field bound to its JSON key by a Gson
 * @SerializedName annotation, so renaming a field leaves the wire format unchanged. Most members
 * are plain getters and setters that store and return values without checks. The one piece of
 * logic, convertToCustomer, copies the contact and membership fields into a new Customer that is
 * marked for insertion. The JSON keys and the Java field names differ in several places, so look
 * at the annotation rather than the field name when matching a key to its accessor.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MembershipInfo;

/**
 * Model data cua coupon
 */
@SuppressWarnings("WeakerAccess")
public class SAInvoiceCouponObject {

    /**
     * A boxed Long, so it stays null when the JSON lacks this key; the primitive fields below fall
     * back to 0 or false instead. convertToCustomer passes it on unchanged, null included.
     */
    @SerializedName("MembershipId")
    private Long membershipId;

    @SerializedName("CouponName")
    private String couponName;

    @SerializedName("CouponCode")
    private String couponCode;

    /**
     * The coupon, discount and apply type codes are raw ints; nothing in this class checks their
     * range or what they mean.
     */
    @SerializedName("CouponType")
    private int couponType;

    @SerializedName("DiscountType")
    private int discountType;

    @SerializedName("DiscountPercent")
    private double discountPercent;

    @SerializedName("DiscountAmount")
    private double discountAmount;

    @SerializedName("MinInvoiceValue")
    private double minInvoiceValue;

    @SerializedName("ApplyType")
    private int applyType;

    /**
     * The field name starts with a capital letter, but the annotation still binds it to the
     * CustomerId key and the accessors are getCustomerId and setCustomerId.
     */
    @SerializedName("CustomerId")
    private long CustomerId;

    @SerializedName("ApplyCondition")
    private String applyCondition;

    @SerializedName("Address")
    private String address;

    @SerializedName("PhoneNumber")
    private String phoneNumber;

    @SerializedName("NormalizedPhoneNumber")
    private String normalizedPhoneNumber;

    @SerializedName("StandardPhoneNumber")
    private String standardPhoneNumber;

    @SerializedName("FullName")
    private String fullName;

    @SerializedName("MembershipCardId")
    private String membershipCardId;

    /**
     * The JSON key CUKCUKMemberLevelID differs from the field name; convertToCustomer copies this
     * value into the customer's member level ID.
     */
    @SerializedName("CUKCUKMemberLevelID")
    private String memberLevelID;

    @SerializedName("MembershipCode")
    private String membershipCode;

    @SerializedName("MembershipCardName")
    private String membershipCardName;

    /**
     * FromTime and ToTime are plain ints, and nothing here requires FromTime to be at or before
     * ToTime.
     */
    @SerializedName("FromTime")
    private int FromTime;

    @SerializedName("ToTime")
    private int ToTime;

    @SerializedName("CouponCodeId")
    private int couponCodeId;

    @SerializedName("CouponCodeTimeout")
    private int couponCodeTimeout;

    @SerializedName("CouponStatus")
    private int couponStatus;

    /**
     * Stored as a primitive double while one setter and the getter use Double, so a missing key
     * reads back as 0.0, never null.
     */
    @SerializedName("DiscountMax")
    private double discountMax;

    @SerializedName("InventoryItemCode")
    private String InventoryItemCode;

    /**
     * Filled from a nested JSON object; it is null when the key is missing, so callers must check
     * before using it.
     */
    @SerializedName("MemberShipInfoObj")
    private MembershipInfo MemberShipInfoObj;

    @SerializedName("IsLimitCoupon")
    private boolean isLimitCoupon;

    @SerializedName("NumberLimitCoupon")
    private int numberLimitCoupon;

    @SerializedName("NumberUseInDay")
    private int numberUseInDay;

    @SerializedName("OrderApply")
    private int orderApply;

    @SerializedName("ScopeApply")
    private int scopeApply;

    @SerializedName("DayExclude")
    private String DayExclude;

    /**
     * Both apply dates are java.util.Date values and may be null when the keys are missing.
     */
    @SerializedName("ApplyFromDate")
    private Date applyFromDate;

    @SerializedName("ApplyToDate")
    private Date applyToDate;

    @SerializedName("ApplyFor")
    private String applyFor;

    /**
     * The JSON key is InventoryItemId but the field and accessors use InventoryItemID.
     */
    @SerializedName("InventoryItemId")
    private String InventoryItemID;

    @SerializedName("ApplyForRecipient")
    private boolean ApplyForRecipient;

    @SerializedName("AllowApplyToBranch")
    private boolean AllowApplyToBranch;

    @SerializedName("HideCodeForCashier")
    private boolean HideCodeForCashier;

    @SerializedName("PromotionCukCukId")
    private String PromotionCukCukId;

    @SerializedName("ApplyUnReleaseCode")
    private boolean ApplyUnReleaseCode;

    @SerializedName("PromotionGiftName")
    private String PromotionGiftName;

    @SerializedName("ApplyDay")
    private String ApplyDay;

    @SerializedName("IsUnlimitedApply")
    private boolean IsUnlimitedApply;

    /**
     * This overload unboxes its argument, so passing null throws a NullPointerException. Java
     * picks it for Double-typed arguments and picks the primitive overload below for double
     * values.
     */
    public void setDiscountMax(Double discountMax) {
        this.discountMax = discountMax;
    }

    /**
     * Builds a new Customer from this coupon's contact and membership fields and leaves the coupon
     * unchanged; the Customer is returned and not stored here.
     */
    public Customer convertToCustomer() {
        Customer customer = new Customer();

        // A fresh UUID is made on each call, so converting the same coupon twice gives two
        // customers with different IDs.
        String guid = CommonUtils.generateUuid();
        customer.setCustomerID(guid);
        customer.setCustomerName(this.fullName);
        customer.setTel(this.phoneNumber);
        customer.setNormalizedTel(this.normalizedPhoneNumber);
        customer.setStandardTel(this.standardPhoneNumber);
        customer.setAddress(this.address);
        // The Add edit mode marks the customer as a new record rather than an edit of an existing
        // one.
        customer.setEditMode(CommonEnum.EditMode.Add.getValue());
        customer.setMemberShipID(this.membershipId);
        customer.setMemberShipCode(this.membershipCode);
        // The level name comes from membershipCardName.
        customer.setMemberLevelName(this.membershipCardName);
        // The card number takes membershipCode, the same value set as the member code two lines
        // up; membershipCardId is not used here.
        customer.setMemberCardNo(this.membershipCode);
        customer.setMemberLevelID(this.memberLevelID);

        return customer;
    }

    /**
     * Primitive overload, used for double arguments; it cannot receive null.
     */
    public void setDiscountMax(double discountMax) {
        this.discountMax = discountMax;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAllowApplyToBranch() {
        return AllowApplyToBranch;
    }

    public String getApplyCondition() {
        return applyCondition;
    }

    public String getApplyDay() {
        return ApplyDay;
    }

    public String getApplyFor() {
        return applyFor;
    }

    /**
     * Returns the stored Date object itself, so changing the returned value changes this coupon's
     * apply date.
     */
    public Date getApplyFromDate() {
        return applyFromDate;
    }

    public Date getApplyToDate() {
        return applyToDate;
    }

    public int getApplyType() {
        return applyType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public int getCouponCodeId() {
        return couponCodeId;
    }

    public int getCouponCodeTimeout() {
        return couponCodeTimeout;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public int getCouponType() {
        return couponType;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public String getDayExclude() {
        return DayExclude;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Double getDiscountMax() {
        return discountMax;
    }

    public double getDiscountPercent() {
        return discountPercent;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getFromTime() {
        return FromTime;
    }

    public String getFullName() {
        return fullName;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getMemberLevelID() {
        return memberLevelID;
    }

    public MembershipInfo getMemberShipInfoObj() {
        return MemberShipInfoObj;
    }

    public String getMembershipCardId() {
        return membershipCardId;
    }

    public String getMembershipCardName() {
        return membershipCardName;
    }

    public String getMembershipCode() {
        return membershipCode;
    }

    /**
     * May return null, for example when the key was missing from the JSON.
     */
    public Long getMembershipId() {
        return membershipId;
    }

    public double getMinInvoiceValue() {
        return minInvoiceValue;
    }

    public String getNormalizedPhoneNumber() {
        return normalizedPhoneNumber;
    }

    public int getNumberLimitCoupon() {
        return numberLimitCoupon;
    }

    public int getNumberUseInDay() {
        return numberUseInDay;
    }

    public int getOrderApply() {
        return orderApply;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPromotionCukCukId() {
        return PromotionCukCukId;
    }

    public String getPromotionGiftName() {
        return PromotionGiftName;
    }

    public int getScopeApply() {
        return scopeApply;
    }

    public String getStandardPhoneNumber() {
        return standardPhoneNumber;
    }

    public int getToTime() {
        return ToTime;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    /**
     * The getter has the same name as its boolean field, which Java allows because methods and
     * fields live in separate namespaces.
     */
    public boolean isLimitCoupon() {
        return isLimitCoupon;
    }

    public boolean isUnlimitedApply() {
        return IsUnlimitedApply;
    }

    /**
     * The setters from here on assign their argument directly, with no validation or
     * normalisation.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllowApplyToBranch(boolean allowApplyToBranch) {
        AllowApplyToBranch = allowApplyToBranch;
    }

    public void setApplyCondition(String applyCondition) {
        this.applyCondition = applyCondition;
    }

    public void setApplyDay(String applyDay) {
        ApplyDay = applyDay;
    }

    public void setApplyFor(String applyFor) {
        this.applyFor = applyFor;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    /**
     * Keeps a reference to the caller's Date, so later changes to that object show through this
     * coupon.
     */
    public void setApplyFromDate(Date applyFromDate) {
        this.applyFromDate = applyFromDate;
    }

    public void setApplyToDate(Date applyToDate) {
        this.applyToDate = applyToDate;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCouponCodeId(int couponCodeId) {
        this.couponCodeId = couponCodeId;
    }

    public void setCouponCodeTimeout(int couponCodeTimeout) {
        this.couponCodeTimeout = couponCodeTimeout;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public void setDayExclude(String dayExclude) {
        DayExclude = dayExclude;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPercent(double discountPercent) {
        this.discountPercent = discountPercent;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setFromTime(int fromTime) {
        FromTime = fromTime;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    /**
     * Writes the isLimitCoupon field, which is bound to the IsLimitCoupon key.
     */
    public void setLimitCoupon(boolean limitCoupon) {
        isLimitCoupon = limitCoupon;
    }

    public void setMemberLevelID(String memberLevelID) {
        this.memberLevelID = memberLevelID;
    }

    public void setMemberShipInfoObj(MembershipInfo memberShipInfoObj) {
        MemberShipInfoObj = memberShipInfoObj;
    }

    public void setMembershipCardId(String membershipCardId) {
        this.membershipCardId = membershipCardId;
    }

    public void setMembershipCardName(String membershipCardName) {
        this.membershipCardName = membershipCardName;
    }

    public void setMembershipCode(String membershipCode) {
        this.membershipCode = membershipCode;
    }

    /**
     * Accepts null, unlike the primitive-typed setters.
     */
    public void setMembershipId(Long membershipId) {
        this.membershipId = membershipId;
    }

    public void setMinInvoiceValue(double minInvoiceValue) {
        this.minInvoiceValue = minInvoiceValue;
    }

    public void setNormalizedPhoneNumber(String normalizedPhoneNumber) {
        this.normalizedPhoneNumber = normalizedPhoneNumber;
    }

    public void setNumberLimitCoupon(int numberLimitCoupon) {
        this.numberLimitCoupon = numberLimitCoupon;
    }

    public void setNumberUseInDay(int numberUseInDay) {
        this.numberUseInDay = numberUseInDay;
    }

    public void setOrderApply(int orderApply) {
        this.orderApply = orderApply;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPromotionCukCukId(String promotionCukCukId) {
        PromotionCukCukId = promotionCukCukId;
    }

    public void setPromotionGiftName(String promotionGiftName) {
        PromotionGiftName = promotionGiftName;
    }

    public void setScopeApply(int scopeApply) {
        this.scopeApply = scopeApply;
    }

    public void setStandardPhoneNumber(String standardPhoneNumber) {
        this.standardPhoneNumber = standardPhoneNumber;
    }

    public void setToTime(int toTime) {
        ToTime = toTime;
    }

    /**
     * Writes IsUnlimitedApply, which is bound to the IsUnlimitedApply key.
     */
    public void setUnlimitedApply(boolean unlimitedApply) {
        IsUnlimitedApply = unlimitedApply;
    }
}
