/*
 * Holds one promotion's settings as plain mutable fields: dates and times, conditions, discounts,
 * weekday flags and usage limits. Each field has at most one getter and setter, apart from the
 * overloaded limit setters. No setter validates or derives anything, so every value is stored as
 * given and no field changes another. Three usage limits each have a boolean switch and a number,
 * set through overloaded setters that share a name and differ only by argument type. A new
 * instance starts with every boolean false, every number 0, and every String and Date null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

public class PromotionBase {
    /**
     * PromotionID is the only field marked with IPrimaryKeyAnnotation(isPrimaryKey = true).
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PromotionID;
    private String PromotionName;
    private String Description;
    private Date FromDate;
    private Date ToDate;
    /**
     * FromTime and ToTime are separate fields from FromTimeAsInt and ToTimeAsInt. Setting the Date
     * form never updates the int form, or the reverse, so the two agree only if both are set to
     * matching values.
     */
    private Date FromTime;
    private Date ToTime;
    private int FromTimeAsInt;
    private int ToTimeAsInt;
    /**
     * PromotionObject, PromotionType, PromotionCondition, ConditionType and ApplyType are plain
     * int codes; nothing in this class limits their range or names their values.
     */
    private int PromotionObject;
    private int PromotionType;
    private int PromotionCondition;
    private double ConditionAmount;
    private int ConditionType;
    private double DiscountAmount;
    /**
     * DiscountAmount and DiscountRate are stored side by side with no rule linking them here;
     * setting one leaves the other unchanged.
     */
    private double DiscountRate;
    private String CustomerCategoryID;
    private boolean IsAutoApplyPromotion;
    private int ApplyType;
    private boolean IsCreatedCouponCode;
    private String MemberLevelID;
    private boolean InActive;
    private boolean IsApplyForSpecialSchedule;
    /**
     * The seven weekday flags are independent booleans that all start false; each has its own isX
     * getter and setX setter.
     */
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    private int DiscountItemType;
    private int BuyItemCondition;
    private int GiftItemCondition;
    /**
     * Each limit pairs a switch with a value: IsMaxQuantityInvoice with MaxQuantityInvoice,
     * IsMaxAmountPromotion with MaxAmountPromotion, and IsMaxQuantityCustomer with
     * MaxQuantityCustomer. The switch is read through isMaxQuantityInvoice and the like, and the
     * value through getMaxQuantityInvoice.
     */
    private boolean IsMaxQuantityInvoice;
    private double MaxAmountPromotion;
    private int MaxQuantityInvoice;
    private boolean IsMaxAmountPromotion;
    private boolean IsMaxQuantityCustomer;
    private int MaxQuantityCustomer;
    // the order the payment offers promotions in (Proc_GetPromotionForPayment), as the sync brings it
    private int Priority;
    private boolean IsApplyForNoPromotion;
    /**
     * This overload takes a boolean and sets only the IsMaxAmountPromotion switch; the double
     * overload below sets the amount. Java picks the overload by argument type, so
     * setMaxAmountPromotion(true) turns the switch on and setMaxAmountPromotion(50000.0) stores
     * the limit, each leaving the other field as it was.
     */
    public void setMaxAmountPromotion(boolean maxAmountPromotion) {
        IsMaxAmountPromotion = maxAmountPromotion;
    }
    /**
     * Boolean overload: sets only IsMaxQuantityCustomer and never touches MaxQuantityCustomer.
     */
    public void setMaxQuantityCustomer(boolean maxQuantityCustomer) {
        IsMaxQuantityCustomer = maxQuantityCustomer;
    }
    /**
     * Boolean overload: setMaxQuantityInvoice(true) sets IsMaxQuantityInvoice and leaves
     * MaxQuantityInvoice unchanged.
     */
    public void setMaxQuantityInvoice(boolean maxQuantityInvoice) {
        IsMaxQuantityInvoice = maxQuantityInvoice;
    }

    /**
     * Double overload: stores the limit in MaxAmountPromotion. An int argument such as
     * setMaxAmountPromotion(100) widens to double and lands here as 100.0, never on the boolean
     * overload.
     */
    public void setMaxAmountPromotion(double maxAmountPromotion) {
        MaxAmountPromotion = maxAmountPromotion;
    }

    /**
     * Int overload: setMaxQuantityCustomer(2) stores 2 in MaxQuantityCustomer and leaves the
     * IsMaxQuantityCustomer switch as it was.
     */
    public void setMaxQuantityCustomer(int maxQuantityCustomer) {
        MaxQuantityCustomer = maxQuantityCustomer;
    }

    /**
     * Int overload: stores the count in MaxQuantityInvoice only.
     */
    public void setMaxQuantityInvoice(int maxQuantityInvoice) {
        MaxQuantityInvoice = maxQuantityInvoice;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public int getBuyItemCondition() {
        return BuyItemCondition;
    }

    public double getConditionAmount() {
        return ConditionAmount;
    }

    public int getConditionType() {
        return ConditionType;
    }

    public String getCustomerCategoryID() {
        return CustomerCategoryID;
    }

    public String getDescription() {
        return Description;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public int getDiscountItemType() {
        return DiscountItemType;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public Date getFromDate() {
        return FromDate;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public int getFromTimeAsInt() {
        return FromTimeAsInt;
    }

    public int getGiftItemCondition() {
        return GiftItemCondition;
    }

    /**
     * Returns the stored amount limit; the matching switch is read through isMaxAmountPromotion.
     */
    public double getMaxAmountPromotion() {
        return MaxAmountPromotion;
    }

    public int getMaxQuantityCustomer() {
        return MaxQuantityCustomer;
    }

    public int getMaxQuantityInvoice() {
        return MaxQuantityInvoice;
    }

    public String getMemberLevelID() {
        return MemberLevelID;
    }

    public int getPromotionCondition() {
        return PromotionCondition;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public int getPromotionObject() {
        return PromotionObject;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public Date getToDate() {
        return ToDate;
    }

    public Date getToTime() {
        return ToTime;
    }

    public int getToTimeAsInt() {
        return ToTimeAsInt;
    }

    /**
     * Reads IsApplyForSpecialSchedule. Like the other Is-prefixed fields, its accessors drop the
     * prefix, so the setter is setApplyForSpecialSchedule.
     */
    public boolean isApplyForSpecialSchedule() {
        return IsApplyForSpecialSchedule;
    }

    public boolean isAutoApplyPromotion() {
        return IsAutoApplyPromotion;
    }

    public boolean isCreatedCouponCode() {
        return IsCreatedCouponCode;
    }

    public boolean isFriday() {
        return Friday;
    }

    /**
     * InActive has no Is prefix, so its accessors keep the full name: isInActive and setInActive.
     */
    public boolean isInActive() {
        return InActive;
    }

    public boolean isMaxAmountPromotion() {
        return IsMaxAmountPromotion;
    }

    public boolean isMaxQuantityCustomer() {
        return IsMaxQuantityCustomer;
    }

    public boolean isMaxQuantityInvoice() {
        return IsMaxQuantityInvoice;
    }

    public boolean isMonday() {
        return Monday;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setApplyForSpecialSchedule(boolean applyForSpecialSchedule) {
        IsApplyForSpecialSchedule = applyForSpecialSchedule;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setAutoApplyPromotion(boolean autoApplyPromotion) {
        IsAutoApplyPromotion = autoApplyPromotion;
    }

    public void setBuyItemCondition(int buyItemCondition) {
        BuyItemCondition = buyItemCondition;
    }

    public void setConditionAmount(double conditionAmount) {
        ConditionAmount = conditionAmount;
    }

    public void setConditionType(int conditionType) {
        ConditionType = conditionType;
    }

    public void setCreatedCouponCode(boolean createdCouponCode) {
        IsCreatedCouponCode = createdCouponCode;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        CustomerCategoryID = customerCategoryID;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountItemType(int discountItemType) {
        DiscountItemType = discountItemType;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public void setFromTime(Date fromTime) {
        FromTime = fromTime;
    }

    /**
     * Stores the int form only; FromTime keeps its earlier Date value.
     */
    public void setFromTimeAsInt(int fromTimeAsInt) {
        FromTimeAsInt = fromTimeAsInt;
    }

    public void setGiftItemCondition(int giftItemCondition) {
        GiftItemCondition = giftItemCondition;
    }

    public void setInActive(boolean inActive) {
        InActive = inActive;
    }

    public void setMemberLevelID(String memberLevelID) {
        MemberLevelID = memberLevelID;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public void setPromotionCondition(int promotionCondition) {
        PromotionCondition = promotionCondition;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setPromotionObject(int promotionObject) {
        PromotionObject = promotionObject;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }

    public void setToTime(Date toTime) {
        ToTime = toTime;
    }

    /**
     * Stores the int form only; ToTime keeps its earlier Date value.
     */
    public void setToTimeAsInt(int toTimeAsInt) {
        ToTimeAsInt = toTimeAsInt;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }
}
