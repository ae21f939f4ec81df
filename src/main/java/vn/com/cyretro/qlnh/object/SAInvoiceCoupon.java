/*
 * Holds one coupon or promotion record tied to a sales invoice, as a mutable bean that stores what
 * callers set and does no discount arithmetic itself. Three integer codes (apply type, order
 * apply, scope apply) each have a paired enum field. The int setters fill the enum through that
 * enum's getType lookup, and the enum setters write back the enum's getValue, so either side can
 * be set and the two stay matched. The enum getters fall back to a fresh lookup from the int
 * whenever the cached enum is null. isCouponDateTimeExpired is the only method with logic of its
 * own: it compares the timeout date against the current GMT date from CommonUtils.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.CouponApplyType;
import vn.com.cyretro.qlnh.enums.OrderDiscountType;
import vn.com.cyretro.qlnh.enums.CouponScopeType;

public class SAInvoiceCoupon {
    /**
     * Set only through setCouponID, whose parameter has the same name as the field, so that setter
     * must write through this.
     */
    private int CouponID;
    private String SAInvoiceCouponID;

    private String RefID;

    private boolean IsAllowApplyToBranch;

    private Date CreatedDate;

    private String CreatedBy;

    private String ModifiedBy;

    private boolean ApplyForRecipient;

    private boolean IsUnlimitedApply;

    private boolean IsLimitCoupon;
    private String DeviceID;

    private String ApplyCondition;
    /**
     * Integer code paired with EApplyType. Change it only through setApplyType or setEApplyType so
     * both stay in step. getEApplyType looks at this int only when the cached enum is null, so a
     * cached enum would otherwise win over a newer int.
     */
    private  int ApplyType;

    private String CouponCode;

    private String CouponName;

    private double DiscountAmount;
    private double InvoiceDiscountAmount;
    private double DiscountPercent;
    /**
     * The only field here that starts with a lower-case letter, so its setter uses
     * this.discountMax to tell the field apart from the parameter of the same name.
     */
    private double discountMax;

    private int NumberUseInDay;
    private int NumberLimitCoupon;

    private int CouponType;

    private int DiscountType;

    private double  MinInvoiceValue;

    private int FromTime;
    private int ToTime;

    /**
     * A null value means the coupon never expires by time: isCouponDateTimeExpired returns false
     * for null before it compares anything.
     */
    private Date CouponCodeTimeoutDateTime;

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

    private int EditMode;

    private boolean HideCodeForCashier;

    private String InventoryItemCode;

    private String InventoryItemID;
    /**
     * Integer code paired with EOrderApply; setOrderApply and setEOrderApply keep the two in step.
     */
    private int OrderApply;
    /**
     * Integer code paired with EScopeApply; setScopeApply and setEScopeApply keep the two in step.
     */
    private int ScopeApply;

    private int CouponStatus;

    /**
     * A UI-style selection flag kept on the record. Its accessors are named isSelected and
     * setSelected rather than following the field's capitalised style.
     */
    private boolean isSelected;

    /**
     * Cached enum forms of OrderApply, ScopeApply and ApplyType. They stay null until one of the
     * paired setters runs, and until then the getters derive a value from the int.
     */
    private  OrderDiscountType   EOrderApply;
    private CouponScopeType   EScopeApply;
    private CouponApplyType   EApplyType;

    /**
     * Returns the cached enum if there is one. Otherwise it looks up ApplyType on every call and
     * does not store the result, so the cache stays null until a setter fills it.
     */
    public CouponApplyType getEApplyType() {
        return EApplyType == null ? CouponApplyType.getType(ApplyType) : EApplyType;
    }

    public OrderDiscountType getEOrderApply() {
        return EOrderApply == null ? OrderDiscountType.getType(OrderApply) : EOrderApply;
    }

    public CouponScopeType getEScopeApply()
    {
        return EScopeApply == null ? CouponScopeType.getType(ScopeApply) : EScopeApply;
    }
    /**
     * Returns true only when the timeout is strictly earlier than the current GMT date. For
     * example, a timeout of 10:00:00 checked at 10:00:01 gives compareTo < 0, so it is expired.
     * The same instant gives 0, so it is not expired. A null timeout always counts as not expired.
     */
    public boolean isCouponDateTimeExpired()
    {
        if(getCouponCodeTimeoutDateTime() == null)
        {
            return false;
        }
        return getCouponCodeTimeoutDateTime().compareTo(CommonUtils.getCurrentGmtDate()) < 0;
    }

    /**
     * Leaves every int at 0, every boolean false and every reference null. The enum getters on a
     * fresh object therefore look up code 0.
     */
    public SAInvoiceCoupon() {

    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getOrderApply() {
        return OrderApply;
    }

    /**
     * Stores the code and refreshes the cached enum in the same call, so getEOrderApply matches
     * the new int straight away.
     */
    public void setOrderApply(int orderApply) {
        OrderApply = orderApply;
        EOrderApply = OrderDiscountType.getType(orderApply);
    }

    public int getScopeApply() {
        return ScopeApply;
    }

    /**
     * Stores the code and refreshes EScopeApply with CouponScopeType.getType on the same value.
     */
    public void setScopeApply(int scopeApply) {
        ScopeApply = scopeApply;
        EScopeApply = CouponScopeType.getType(scopeApply);
    }

    public String getSAInvoiceCouponID() {
        return SAInvoiceCouponID;
    }

    public void setSAInvoiceCouponID(String saInvoiceCouponID) {
        SAInvoiceCouponID = saInvoiceCouponID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public boolean isAllowApplyToBranch() {
        return IsAllowApplyToBranch;
    }

    public void setAllowApplyToBranch(boolean allowApplyToBranch) {
        IsAllowApplyToBranch = allowApplyToBranch;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public boolean isApplyForRecipient() {
        return ApplyForRecipient;
    }

    public void setApplyForRecipient(boolean applyForRecipient) {
        ApplyForRecipient = applyForRecipient;
    }

    public boolean isUnlimitedApply() {
        return IsUnlimitedApply;
    }

    public void setUnlimitedApply(boolean unlimitedApply) {
        IsUnlimitedApply = unlimitedApply;
    }

    public boolean isLimitCoupon() {
        return IsLimitCoupon;
    }

    public void setLimitCoupon(boolean limitCoupon) {
        IsLimitCoupon = limitCoupon;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getApplyCondition() {
        return ApplyCondition;
    }

    public void setApplyCondition(String applyCondition) {
        ApplyCondition = applyCondition;
    }

    public int getApplyType() {
        return ApplyType;
    }

    /**
     * Stores the code and refreshes EApplyType, so a later getEApplyType returns the lookup for
     * this value rather than an older cached enum.
     */
    public void setApplyType(int applyType) {
        ApplyType = applyType;
        EApplyType = CouponApplyType.getType(applyType);
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }




    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }


    public double getInvoiceDiscountAmount() {
        return InvoiceDiscountAmount;
    }

    public void setInvoiceDiscountAmount(double invoiceDiscountAmount) {
        InvoiceDiscountAmount = invoiceDiscountAmount;
    }


    public double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(double discountPercent) {
        DiscountPercent = discountPercent;
    }


    public double getDiscountMax() {
        return discountMax;
    }

    public void setDiscountMax(double discountMax) {
        this.discountMax = discountMax;
    }

    public int getNumberUseInDay() {
        return NumberUseInDay;
    }

    public void setNumberUseInDay(int numberUseInDay) {
        NumberUseInDay = numberUseInDay;
    }

    public int getNumberLimitCoupon() {
        return NumberLimitCoupon;
    }

    public void setNumberLimitCoupon(int numberLimitCoupon) {
        NumberLimitCoupon = numberLimitCoupon;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int couponType) {
        CouponType = couponType;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    public double getMinInvoiceValue() {
        return MinInvoiceValue;
    }

    public void setMinInvoiceValue(double minInvoiceValue) {
        MinInvoiceValue = minInvoiceValue;
    }

    public int getFromTime() {
        return FromTime;
    }

    public void setFromTime(int fromTime) {
        FromTime = fromTime;
    }

    public int getToTime() {
        return ToTime;
    }

    public void setToTime(int toTime) {
        ToTime = toTime;
    }

    public Date getCouponCodeTimeoutDateTime() {
        return CouponCodeTimeoutDateTime;
    }

    public void setCouponCodeTimeoutDateTime(Date couponCodeTimeoutDateTime) {
        CouponCodeTimeoutDateTime = couponCodeTimeoutDateTime;
    }

    public long getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(long customerId) {
        CustomerId = customerId;
    }

    public String getApplyFor() {
        return ApplyFor;
    }

    public void setApplyFor(String applyFor) {
        ApplyFor = applyFor;
    }

    public Date getApplyFromDate() {
        return ApplyFromDate;
    }

    public void setApplyFromDate(Date applyFromDate) {
        ApplyFromDate = applyFromDate;
    }

    public Date getApplyToDate() {
        return ApplyToDate;
    }

    public void setApplyToDate(Date applyToDate) {
        ApplyToDate = applyToDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }



    public String getPromotionGiftName() {
        return PromotionGiftName;
    }

    public void setPromotionGiftName(String promotionGiftName) {
        PromotionGiftName = promotionGiftName;
    }

    public String getPromotionCukCukId() {
        return PromotionCukCukId;
    }

    public void setPromotionCukCukId(String promotionCukCukId) {
        PromotionCukCukId = promotionCukCukId;
    }

    public boolean isApplyUnReleaseCode() {
        return ApplyUnReleaseCode;
    }

    public void setApplyUnReleaseCode(boolean applyUnReleaseCode) {
        ApplyUnReleaseCode = applyUnReleaseCode;
    }

    public String getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(String applyDay) {
        ApplyDay = applyDay;
    }

    public String getDayExclude() {
        return DayExclude;
    }

    public void setDayExclude(String dayExclude) {
        DayExclude = dayExclude;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public boolean isHideCodeForCashier() {
        return HideCodeForCashier;
    }

    public void setHideCodeForCashier(boolean hideCodeForCashier) {
        HideCodeForCashier = hideCodeForCashier;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    /**
     * The accessor pair is spelled InventoryItemId while the field is InventoryItemID, so the
     * property name seen through the getter differs from the field name.
     */
    public String getInventoryItemId() {
        return InventoryItemID;
    }

    public void setInventoryItemId(String inventoryItemId) {
        InventoryItemID = inventoryItemId;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        CouponStatus = couponStatus;
    }

    /**
     * Reads EApplyType.getValue() to update the int code, so a null argument throws
     * NullPointerException, after the null has already been stored in the cached field.
     */
    public void setEApplyType(CouponApplyType EApplyType) {
        this.EApplyType = EApplyType;
        ApplyType = EApplyType.getValue();
    }

    /**
     * Stores the enum and copies its getValue into OrderApply. The argument must be non-null,
     * because getValue is called on it.
     */
    public void setEOrderApply(OrderDiscountType EOrderApply) {
        this.EOrderApply = EOrderApply;
        OrderApply = EOrderApply.getValue();
    }

    /**
     * Stores the enum and copies its getValue into ScopeApply. A null argument throws once the
     * field has been assigned.
     */
    public void setEScopeApply(CouponScopeType EScopeApply) {
        this.EScopeApply = EScopeApply;
        ScopeApply = EScopeApply.getValue();
    }

    public int getCouponID() {
        return CouponID;
    }

    public void setCouponID(int CouponID) {
        this.CouponID = CouponID;
    }
}
