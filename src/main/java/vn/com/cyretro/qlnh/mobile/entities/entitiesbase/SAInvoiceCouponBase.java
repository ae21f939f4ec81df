/*
 * Holds one coupon record as plain mutable state, with a getter and setter pair for each column
 * that reads or writes the field directly, without validation, conversion or side effects. The two
 * annotations tell the persistence layer which field is the key and which carries the edit mode.
 * The overridden audit and edit-mode accessors fulfil the IObjectBaseDAO contract, so code using
 * that interface reaches the same fields as code using this class. Until set, fields keep Java
 * defaults: null for String and Date, false for boolean, 0 for int and long, 0.0 for double.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoiceCoupon table; field names are the column names, keyed by SAInvoiceCouponID.
 */
public class SAInvoiceCouponBase implements IObjectBaseDAO {

    /**
     * Marked with isPrimaryKey = true, this String is the row key; a freshly built instance has a
     * null key until setSAInvoiceCouponID is called.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoiceCouponID;

    private String RefID;

    /**
     * The field keeps the "Is" prefix but its accessors drop it (isAllowApplyToBranch,
     * setAllowApplyToBranch), so code that matches columns by field name must use
     * IsAllowApplyToBranch, not AllowApplyToBranch.
     */
    private boolean IsAllowApplyToBranch;

    /**
     * Each Date field stores the reference it is given, and java.util.Date is mutable, so changing
     * that object after calling a setter also changes what this row holds.
     */
    private Date CreatedDate;

    private String CreatedBy;

    private String ModifiedBy;

    private boolean ApplyForRecipient;

    private boolean IsUnlimitedApply;

    private boolean IsLimitCoupon;

    private String DeviceID;

    private String ApplyCondition;

    /**
     * ApplyType and the other int code fields are stored as raw numbers with no range check; an
     * unset one reads 0, which cannot be told apart from an explicit 0.
     */
    private int ApplyType;

    private String CouponCode;

    private String CouponName;

    /**
     * The money and percent fields are doubles kept exactly as passed, with no rounding or bounds
     * here, so a DiscountPercent of 150 or -5 is stored as is.
     */
    private double DiscountAmount;

    private double InvoiceDiscountAmount;

    private double DiscountPercent;

    private int NumberUseInDay;

    private int NumberLimitCoupon;

    private int CouponType;

    private int DiscountType;

    private double MinInvoiceValue;

    /**
     * FromTime and ToTime are independent ints; nothing here checks that FromTime is not after
     * ToTime, and the same holds for ApplyFromDate and ApplyToDate.
     */
    private int FromTime;

    private int ToTime;

    private Date CouponCodeTimeoutDateTime;

    /**
     * As a primitive long, CustomerId cannot be null; an absent customer reads as 0.
     */
    private long CustomerId;

    private String ApplyFor;

    private Date ApplyFromDate;

    private Date ApplyToDate;

    private Date ModifiedDate;

    private String OrderID;

    private String PromotionGiftName;

    private String PromotionCukCukId;

    private boolean ApplyUnReleaseCode;

    private String ApplyDay;

    private String DayExclude;

    @IEditMode
    private int EditMode;

    private boolean HideCodeForCashier;

    private String InventoryItemCode;

    private String InventoryItemID;

    private int OrderApply;

    private int ScopeApply;

    private int CouponStatus;

    private int CouponID;

    /**
     * Returns the key as stored; the setter below replaces it with no check for null or for a
     * duplicate of another row's key.
     */
    public String getSAInvoiceCouponID() {
        return SAInvoiceCouponID;
    }

    public void setSAInvoiceCouponID(String sAInvoiceCouponID) {
        this.SAInvoiceCouponID = sAInvoiceCouponID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public boolean isAllowApplyToBranch() {
        return IsAllowApplyToBranch;
    }

    /**
     * Writes the IsAllowApplyToBranch field; the parameter name says nothing about which flag is
     * set.
     */
    public void setAllowApplyToBranch(boolean value) {
        this.IsAllowApplyToBranch = value;
    }

    /**
     * The audit accessors for CreatedDate, CreatedBy, ModifiedBy and ModifiedDate implement
     * IObjectBaseDAO, so generic code can stamp creation and modification data on this row without
     * knowing its type.
     */
    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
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

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        this.ApplyForRecipient = applyForRecipient;
    }

    /**
     * Reads the IsUnlimitedApply field; IsLimitCoupon below follows the same naming pattern, and
     * no code here stops both flags from being true at the same time.
     */
    public boolean isUnlimitedApply() {
        return IsUnlimitedApply;
    }

    public void setUnlimitedApply(boolean value) {
        this.IsUnlimitedApply = value;
    }

    public boolean isLimitCoupon() {
        return IsLimitCoupon;
    }

    public void setLimitCoupon(boolean value) {
        this.IsLimitCoupon = value;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getApplyCondition() {
        return ApplyCondition;
    }

    public void setApplyCondition(String applyCondition) {
        this.ApplyCondition = applyCondition;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        this.ApplyType = applyType;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        this.CouponCode = couponCode;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        this.CouponName = couponName;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public double getInvoiceDiscountAmount() {
        return InvoiceDiscountAmount;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        this.InvoiceDiscountAmount = invoiceDiscountAmount;
    }

    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        this.DiscountPercent = discountPercent;
    }

    public int getNumberUseInDay() {
        return NumberUseInDay;
    }

    public void setNumberUseInDay(int numberUseInDay) {
        this.NumberUseInDay = numberUseInDay;
    }

    public int getNumberLimitCoupon() {
        return NumberLimitCoupon;
    }

    public void setNumberLimitCoupon(int numberLimitCoupon) {
        this.NumberLimitCoupon = numberLimitCoupon;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int couponType) {
        this.CouponType = couponType;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        this.DiscountType = discountType;
    }

    public double getMinInvoiceValue() {
        return MinInvoiceValue;
    }

    public void setMinInvoiceValue(double minInvoiceValue) {
        this.MinInvoiceValue = minInvoiceValue;
    }

    public int getFromTime() {
        return FromTime;
    }

    public void setFromTime(int fromTime) {
        this.FromTime = fromTime;
    }

    public int getToTime() {
        return ToTime;
    }

    public void setToTime(int toTime) {
        this.ToTime = toTime;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates the result changes this
     * row's timeout too.
     */
    public Date getCouponCodeTimeoutDateTime() {
        return CouponCodeTimeoutDateTime;
    }

    public void setCouponCodeTimeoutDateTime(Date couponCodeTimeoutDateTime) {
        this.CouponCodeTimeoutDateTime = couponCodeTimeoutDateTime;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(long customerId) {
        this.CustomerId = customerId;
    }

    public String getApplyFor() {
        return ApplyFor;
    }

    public void setApplyFor(String applyFor) {
        this.ApplyFor = applyFor;
    }

    public Date getApplyFromDate() {
        return ApplyFromDate;
    }

    public void setApplyFromDate(Date applyFromDate) {
        this.ApplyFromDate = applyFromDate;
    }

    public Date getApplyToDate() {
        return ApplyToDate;
    }

    public void setApplyToDate(Date applyToDate) {
        this.ApplyToDate = applyToDate;
    }

    /**
     * Together with setModifiedDate, this implements the IObjectBaseDAO accessor for the
     * last-modified stamp, using the same field that direct callers of this class see.
     */
    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getPromotionGiftName() {
        return PromotionGiftName;
    }

    public void setPromotionGiftName(String promotionGiftName) {
        this.PromotionGiftName = promotionGiftName;
    }

    public String getPromotionCukCukId() {
        return PromotionCukCukId;
    }

    public void setPromotionCukCukId(String promotionCukCukId) {
        this.PromotionCukCukId = promotionCukCukId;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        this.ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public String getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(String applyDay) {
        this.ApplyDay = applyDay;
    }

    public String getDayExclude() {
        return DayExclude;
    }

    public void setDayExclude(String dayExclude) {
        this.DayExclude = dayExclude;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    /**
     * Reads HideCodeForCashier; the flag is only stored here and has no effect on what
     * getCouponCode returns.
     */
    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        this.HideCodeForCashier = hideCodeForCashier;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public int getOrderApply() {
        return OrderApply;
    }

    public void setOrderApply(int orderApply) {
        this.OrderApply = orderApply;
    }

    public int getScopeApply() {
        return ScopeApply;
    }

    public void setScopeApply(int scopeApply) {
        this.ScopeApply = scopeApply;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.CouponStatus = couponStatus;
    }

    /**
     * CouponID is a separate int column; the row key is the String SAInvoiceCouponID, and nothing
     * here keeps the two in step.
     */
    public int getCouponID() {
        return CouponID;
    }

    public void setCouponID(int couponID) {
        this.CouponID = couponID;
    }
}
