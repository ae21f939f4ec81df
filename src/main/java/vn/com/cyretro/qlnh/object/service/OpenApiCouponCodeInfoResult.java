/*
 * Holds the details of one coupon code as a plain mutable record: every private field has one
 * getter and one setter that read or write it directly, with no validation, conversion or
 * cross-field checks. Nothing here ties related values together. For example, DiscountType,
 * DiscountAmount and DiscountPercent, or UnlimitedApply and UseTimeLimit, are only as consistent
 * as whoever fills them. Primitive fields read as 0, 0.0 or false and object fields as null until
 * set, and Date fields are held and returned by reference.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

/**
 * No constructor is declared, so only the implicit no-argument one exists; an instance starts with
 * every field at its default and is filled field by field through the setters.
 */
public class OpenApiCouponCodeInfoResult {
    /**
     * Field names start with a capital letter and carry no serialization annotations, so any tool
     * that maps by field name sees them spelled exactly this way, while tools that map through the
     * getters and setters see the lowercase bean names.
     */
    private boolean AllowApplyToBranch;
    private String Address;
    private int CouponStatus;
    private String OrderId;
    private String ApplyCondition;
    private String ApplyDays;
    private boolean ApplyForRecipient;
    /**
     * Getters and setters pass this Date object itself rather than a copy, so a caller that
     * mutates the returned or supplied Date changes the value stored here; the same holds for
     * ApplyToDate, UsingDate and UsedDate.
     */
    private Date ApplyFromDate;
    /**
     * Stored as a bare int with no unit or range check; an unset value reads 0, which cannot be
     * told apart from an explicit 0.
     */
    private int ApplyFromTime;
    private Date ApplyToDate;
    private int ApplyToTime;
    private int ApplyType;
    private boolean ApplyUnReleaseCode;
    private int CouponCodeTimeout;
    private int DiscountType;
    private int ScopeApply;
    /**
     * The four Is-prefixed booleans get accessors without the prefix, e.g. isGiven and setGiven,
     * so their bean property name is given while the field is IsGiven.
     */
    private boolean IsGiven;
    private boolean IsReceived;
    private boolean IsSystemPhoto;
    private boolean IsUsed;
    private String Code;
    private String CardName;
    private long CardId;
    private String CustomerCode;
    private long CustomerId;
    private double DiscountAmount;
    private double DiscountMax;
    private double DiscountPercent;
    private String Email;
    /**
     * ApplyDays and ExceptDays are kept as raw Strings; this class neither parses them nor checks
     * whether they overlap.
     */
    private String ExceptDays;
    private String FullName;
    private long Id;
    private String InventoryItemCode;
    private String InventoryItemId;
    private boolean HideCodeForCashier;
    /**
     * Held as an int, unlike the double discount fields, so a caller that casts a fractional
     * amount loses the fraction: (int) 150000.75 stores 150000.
     */
    private int MinInvoiceValue;
    private String Name;
    private int NumberUseInDay;
    private int OrderApply;
    private String Tel;
    private int Type;
    /**
     * Defaults to false; the class keeps no rule between this flag and the UseTimeLimit or
     * UseInDayLimit counts, so both can be set at once.
     */
    private boolean UnlimitedApply;
    private int UseInDayLimit;
    private int UseTimeLimit;
    private String SARefId;
    private String SARefNo;

    public boolean isAllowApplyToBranch() {
        return AllowApplyToBranch;
    }

    public String getAddress() {
        return Address;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getApplyCondition() {
        return ApplyCondition;
    }

    public String getApplyDays() {
        return ApplyDays;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public Date getApplyFromDate() {
        return ApplyFromDate;
    }

    public int getApplyFromTime() {
        return ApplyFromTime;
    }

    public Date getApplyToDate() {
        return ApplyToDate;
    }

    public int getApplyToTime() {
        return ApplyToTime;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public int getCouponCodeTimeout() {
        return CouponCodeTimeout;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public int getScopeApply() {
        return ScopeApply;
    }

    public boolean isGiven() {
        return IsGiven;
    }

    public boolean isReceived() {
        return IsReceived;
    }

    public boolean isSystemPhoto() {
        return IsSystemPhoto;
    }

    public boolean isUsed() {
        return IsUsed;
    }

    public String getCode() {
        return Code;
    }

    public String getCardName() {
        return CardName;
    }

    public long getCardId() {
        return CardId;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public double getDiscountMax() {
        return DiscountMax;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public String getEmail() {
        return Email;
    }

    public String getExceptDays() {
        return ExceptDays;
    }

    public String getFullName() {
        return FullName;
    }

    public long getId() {
        return Id;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemId() {
        return InventoryItemId;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    public int getMinInvoiceValue() {
        return MinInvoiceValue;
    }

    public String getName() {
        return Name;
    }

    public int getNumberUseInDay() {
        return NumberUseInDay;
    }

    public int getOrderApply() {
        return OrderApply;
    }

    public String getTel() {
        return Tel;
    }

    public int getType() {
        return Type;
    }

    public boolean isUnlimitedApply() {
        return UnlimitedApply;
    }

    public int getUseInDayLimit() {
        return UseInDayLimit;
    }

    public int getUseTimeLimit() {
        return UseTimeLimit;
    }

    public void setAllowApplyToBranch(boolean allowApplyToBranch) {
        AllowApplyToBranch = allowApplyToBranch;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCouponStatus(int couponStatus) {
        CouponStatus = couponStatus;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setApplyCondition(String applyCondition) {
        ApplyCondition = applyCondition;
    }

    public void setApplyDays(String applyDays) {
        ApplyDays = applyDays;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    public void setApplyFromDate(Date applyFromDate) {
        ApplyFromDate = applyFromDate;
    }

    public void setApplyFromTime(int applyFromTime) {
        ApplyFromTime = applyFromTime;
    }

    public void setApplyToDate(Date applyToDate) {
        ApplyToDate = applyToDate;
    }

    public void setApplyToTime(int applyToTime) {
        ApplyToTime = applyToTime;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public void setCouponCodeTimeout(int couponCodeTimeout) {
        CouponCodeTimeout = couponCodeTimeout;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public void setScopeApply(int scopeApply) {
        ScopeApply = scopeApply;
    }

    /**
     * Writes IsGiven; the parameter name differs from the field by the dropped prefix and the
     * case, so no this qualifier is needed.
     */
    public void setGiven(boolean given) {
        IsGiven = given;
    }

    public void setReceived(boolean received) {
        IsReceived = received;
    }

    public void setSystemPhoto(boolean systemPhoto) {
        IsSystemPhoto = systemPhoto;
    }

    public void setUsed(boolean used) {
        IsUsed = used;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setCardName(String cardName) {
        CardName = cardName;
    }

    public void setCardId(long cardId) {
        CardId = cardId;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountMax(double discountMax) {
        DiscountMax = discountMax;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setExceptDays(String exceptDays) {
        ExceptDays = exceptDays;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setId(long id) {
        Id = id;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemId(String inventoryItemId) {
        InventoryItemId = inventoryItemId;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }

    public void setMinInvoiceValue(int minInvoiceValue) {
        MinInvoiceValue = minInvoiceValue;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNumberUseInDay(int numberUseInDay) {
        NumberUseInDay = numberUseInDay;
    }

    public void setOrderApply(int orderApply) {
        OrderApply = orderApply;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setUnlimitedApply(boolean unlimitedApply) {
        UnlimitedApply = unlimitedApply;
    }

    public void setUseInDayLimit(int useInDayLimit) {
        UseInDayLimit = useInDayLimit;
    }

    public void setUseTimeLimit(int useTimeLimit) {
        UseTimeLimit = useTimeLimit;
    }

    /**
     * NormalizedTel is stored separately from Tel and is not derived from it; setting Tel leaves
     * this value unchanged, so callers that change one must set the other themselves.
     */
    public String getNormalizedTel() {
        return NormalizedTel;
    }

    public void setNormalizedTel(String normalizedTel) {
        NormalizedTel = normalizedTel;
    }

    /**
     * Declared after the accessors that use it, which Java allows; placement does not change
     * initialization, so it starts null like the fields at the top.
     */
    private String NormalizedTel;

    public Date getUsingDate() {
        return UsingDate;
    }

    public void setUsingDate(Date usingDate) {
        UsingDate = usingDate;
    }

    public Date getUsedDate() {
        return UsedDate;
    }

    public void setUsedDate(Date usedDate) {
        UsedDate = usedDate;
    }

    /**
     * UsingDate and UsedDate are independent fields with no ordering check between them, and both
     * start null.
     */
    private Date UsingDate;
    private Date UsedDate;


    public String getPromotionGiftName() {
        return PromotionGiftName;
    }

    public void setPromotionGiftName(String promotionGiftName) {
        PromotionGiftName = promotionGiftName;
    }

    private String PromotionGiftName;

    public String getSARefId() {
        return SARefId;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is required; a bare
     * SARefId = SARefId would assign the parameter to itself and leave the field null.
     */
    public void setSARefId(String SARefId) {
        this.SARefId = SARefId;
    }

    public String getSARefNo() {
        return SARefNo;
    }

    public void setSARefNo(String SARefNo) {
        this.SARefNo = SARefNo;
    }
}
