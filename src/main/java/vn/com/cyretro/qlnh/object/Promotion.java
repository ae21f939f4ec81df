/*
 * Holds one promotion's settings as a mutable data object: int condition, target and discount
 * codes, limits with their on/off flags, validity dates and times, weekday flags and audit
 * strings. Seven of the int codes also have a cached enum. The lazy getters convert the int on
 * first read and keep the result. The setE… setters write both the enum and the int, and the int
 * setters clear the enum so the next read converts again. ApplyType has no cache. The two
 * lower-case sete… setters and the getE…-less readers touch only the cache, and the date, time and
 * int-time fields are each stored on their own.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.BuyItemCondition;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.DiscountItemType;
import vn.com.cyretro.qlnh.enums.GiftItemCondition;
import vn.com.cyretro.qlnh.enums.PromotionCondition;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.QuantityType;

public class Promotion {
	/**
	 * Each weekday flag is set and read on its own; nothing in this class relates them to
	 * FromDate, ToDate or the time fields.
	 */
	private boolean Friday;
    private boolean Monday;
    private boolean Saturday;
    private boolean Sunday;
    private boolean Thursday;
    private boolean Tuesday;
    private boolean Wednesday;
	/**
	 * Read back as a QuantityType by getEApplyType, which converts on every call; unlike the codes
	 * below, it has no cached enum field.
	 */
	private int ApplyType;
	private int BuyItemCondition;
	private float ConditionAmount;
	private int ConditionType;
	private int DiscountItemType;
	private int GiftItemCondition;
	/**
	 * Holds only the limit value; whether the limit applies is kept in IsMaxQuantityInvoice, which
	 * the boolean overload of setMaxQuantityInvoice writes.
	 */
	private int MaxQuantityInvoice;
	private int Priority;
	private int PromotionCondition;
    /**
     * These int forms of the times are kept apart from FromTime and ToTime; setting one form never
     * updates the other.
     */
    private int FromTimeAsInt;
    private int ToTimeAsInt;
	private int PromotionObject;
	private int PromotionType;
	/**
	 * This is a double, while DiscountAmount and DiscountRate below are float, so arithmetic
	 * mixing them is done in double.
	 */
	private double MaxAmountPromotion;
	private float DiscountAmount;
    private float DiscountRate;
	private int MaxQuantityCustomer;
	private String CreatedBy;
	/**
	 * Audit dates are kept here as strings and are never parsed into Date.
	 */
	private String CreatedDate;
	private String CustomerCategoryID;
	private String CustomerCategoryName;
	private String Description;
	private String MemberLevelID;
	private String MemberLevelName;
	private String ModifiedBy;
	private String ModifiedDate;
	private String PromotionID;
	private String PromotionName;
    /**
     * The three IsMax… flags switch the matching limit on or off. Each is written by a boolean
     * overload that shares its name with the setter for the limit value.
     */
    private boolean IsAutoApplyPromotion;
    private boolean IsCreatedCouponCode;
    private boolean IsMaxAmountPromotion;
    private boolean IsMaxQuantityInvoice;
    private boolean IsMaxQuantityCustomer;
    private boolean IsApplyForNoPromotion;
    private boolean IsApplyForSpecialSchedule;
    private Date FromDate;
    private Date ToDate;
    private Date FromTime;
    private Date ToTime;
    private boolean InActive;
    private boolean isChecked;

	/**
	 * Enum caches of the int codes. Setting an int through its plain setter clears the matching
	 * cache, so the next enum read converts the new value.
	 */
	private BuyItemCondition EBuyItemCondition;
    private GiftItemCondition EGiftItemCondition;
    private DiscountItemType EDiscountItemType;
    private PromotionCondition ePromotionCondition;
    private PromotionType EPromotionType;
    private PromotionTarget EPromotionObject;
    private ConditionType eConditionType;


    /**
     * Converts the int on the first call and caches the enum. Later calls return the cache until
     * setBuyItemCondition(int) clears it or setEBuyItemCondition replaces it. If the conversion
     * yields null, the check fails again and the next call converts anew.
     */
    public BuyItemCondition getEBuyItemCondition()
    {
        if (this.EBuyItemCondition == null) {
            this.EBuyItemCondition = vn.com.cyretro.qlnh.enums.BuyItemCondition.getBuyItemCondition(BuyItemCondition);
        }
        return this.EBuyItemCondition;
    }

    /**
     * Lazily converts and caches GiftItemCondition; setGiftItemCondition(int) clears this cache.
     */
    public GiftItemCondition getEGiftItemCondition() {
        if (this.EGiftItemCondition == null) {
            this.EGiftItemCondition = vn.com.cyretro.qlnh.enums.GiftItemCondition
              .getGiftItemCondition(GiftItemCondition);
        }
        return this.EGiftItemCondition;
    }

    /**
     * This lazy getter fills the cache. geteConditionType reads the same field without converting,
     * so it gives null until this method or a setter has filled it.
     */
    public ConditionType getEConditionType() {
        if (this.eConditionType == null) {
            this.eConditionType = vn.com.cyretro.qlnh.enums.ConditionType.getConditionType(ConditionType);
        }
        return this.eConditionType;
    }

    /**
     * Returns the enum, not the int; no int getter for DiscountItemType exists.
     * getEDiscountItemType reads the same cache without converting, so call this one to be sure of
     * a converted value.
     */
    public DiscountItemType getDiscountItemType() {
        if (this.EDiscountItemType == null) {
            this.EDiscountItemType = vn.com.cyretro.qlnh.enums.DiscountItemType.getDiscountItemType(DiscountItemType);
        }
        return this.EDiscountItemType;
    }

    /**
     * This is the converting reader; getePromotionCondition returns the same field as it stands,
     * possibly null.
     */
    public PromotionCondition getEPromotionCondition() {
        if (this.ePromotionCondition == null)
        {
            this.ePromotionCondition = vn.com.cyretro.qlnh.enums.PromotionCondition
              .getPromotionCondition(PromotionCondition);
        }
        return this.ePromotionCondition;
    }

    /**
     * Lazily converts and caches PromotionType; setPromotionType(int) clears this cache.
     */
    public PromotionType getEPromotionType() {
        if (this.EPromotionType == null)
        {
            this.EPromotionType = vn.com.cyretro.qlnh.enums.PromotionType.getPromotionType(PromotionType);
        }
        return this.EPromotionType;
    }

    /**
     * Lazily converts and caches PromotionObject. setEPromotionObject writes the int back, like
     * the other enum setters.
     */
    public PromotionTarget getEPromotionObject() {
        if (this.EPromotionObject == null)
        {
            this.EPromotionObject = PromotionTarget.getPromotionObject(PromotionObject);
        }
        return this.EPromotionObject;
    }


    /**
     * Writes the enum and the int together so both readers agree. The same holds for the other
     * setE… setters below.
     */
    public void setEBuyItemCondition(BuyItemCondition EBuyItemCondition)
    {
        this.EBuyItemCondition = EBuyItemCondition;
        // This runs after the cache write. A null argument therefore leaves the cache null and the
        // int unchanged when the NullPointerException from getValue() escapes.
        this.BuyItemCondition = EBuyItemCondition.getValue();
    }

    /**
     * Writes both forms; seteConditionType near the end writes only the cache.
     */
    public void setEConditionType(ConditionType eConditionType) {
        this.eConditionType = eConditionType;
        this.ConditionType = eConditionType.getValue();
    }

    /**
     * Fills the cache that getEDiscountItemType returns directly.
     */
    public void setEDiscountItemType(DiscountItemType EDiscountItemType)
    {
        this.EDiscountItemType = EDiscountItemType;
        this.DiscountItemType = EDiscountItemType.getValue();
    }

    public void setEGiftItemCondition(GiftItemCondition EGiftItemCondition)
    {
        this.EGiftItemCondition = EGiftItemCondition;
        this.GiftItemCondition = EGiftItemCondition.getValue();
    }

    /**
     * Keeps the int in step, unlike setePromotionCondition, which writes only the cache.
     */
    public void setEPromotionCondition(PromotionCondition ePromotionCondition)
    {
        this.ePromotionCondition = ePromotionCondition;
        this.PromotionCondition = ePromotionCondition.getValue();
    }


    public void setEPromotionType(PromotionType EPromotionType)
    {
        this.EPromotionType = EPromotionType;
        this.PromotionType = EPromotionType.getValue();
    }

    /**
     * This boolean overload switches the limit on or off and leaves the amount alone. A call such
     * as setMaxAmountPromotion(5) with an int literal resolves to the double overload instead,
     * because int widens to double but never converts to boolean.
     */
    public void setMaxAmountPromotion(boolean isSelected)
    {
        IsMaxAmountPromotion = isSelected;
    }

    /**
     * setMaxQuantityCustomer(true) lands here, while setMaxQuantityCustomer(3) picks the int
     * overload further down.
     */
    public void setMaxQuantityCustomer(boolean isSelected) {
        IsMaxQuantityCustomer = isSelected;
    }

    public void setMaxQuantityInvoice(boolean isSelected) {
        IsMaxQuantityInvoice = isSelected;
    }

    /**
     * Stores the limit only; isMaxAmountPromotion keeps whatever the boolean overload last set.
     */
    public void setMaxAmountPromotion(double max_promotion_amount)
    {
        this.MaxAmountPromotion = max_promotion_amount;
    }

    public void setMaxQuantityCustomer(int max_quantity_to_use_for_customer)
    {
        this.MaxQuantityCustomer = max_quantity_to_use_for_customer;
    }

    /**
     * A value of 0 is stored as given; nothing here ties it to the IsMaxQuantityInvoice flag.
     */
    public void setMaxQuantityInvoice(int max_quantity_to_use_for_invoice) {
        this.MaxQuantityInvoice = max_quantity_to_use_for_invoice;
    }

    /**
     * Kiểu áp dụng cho tổng tiền hay là cho số lượng hàng
     */
    public int getApplyType()
    {
        return this.ApplyType;
    }
    /**
     * Điều kiện khuyến mại áp dụng cho khách mua những mặt hàng nào
     */
    public int getBuyItemCondition() {
        return this.BuyItemCondition;
    }
    /**
     * Điều kiện về số tiền cần đạt
     */
    public float getConditionAmount() {
        return this.ConditionAmount;
    }
    /**
     * Điều kiện của chương trình
     */
    public int getConditionType() {
        return this.ConditionType;
    }
    /**
     * Kiểu hàng được tặng
     */
    public int getGiftItemCondition()
    {
        return this.GiftItemCondition;
    }
    /**
     * Số tiền khuyến mại tối đa
     */
    public double getMaxAmountPromotion()
    {
        return this.MaxAmountPromotion;
    }
    /**
     * Số lượng tối đa 1 khách hàng được sử dụng CTKM
     */
    public int getMaxQuantityCustomer()
    {
        return this.MaxQuantityCustomer;
    }
    /**
     * Số lượng tối đa 1 hóa đơn được sử dụng CTKM
     */
    public int getMaxQuantityInvoice()
    {
        return this.MaxQuantityInvoice;
    }
    /**
     * Độ ưu tiên khi thực hiện chương trình khuyến mại
     */
    public int getPriority()
    {
        return this.Priority;
    }
    /**
     * Điều kiện khuyến mại
     */
    public int getPromotionCondition() {
        return this.PromotionCondition;
    }
    /**
     * Đối tượng áp dụng khuyến mại
     */
    public int getPromotionObject() {
        return this.PromotionObject;
    }
    /**
     * Hình thức đưa ra khuyến mại
     */
    public int getPromotionType() {
        return this.PromotionType;
    }
    /**
     * Số tiền chiết khấu
     */
    public float getDiscountAmount() {
        return this.DiscountAmount;
    }
    /**
     * Phần trăm chiết khấu
     */
    public float getDiscountRate() {
        return this.DiscountRate;
    }

    /**
     * With no cache, this always reflects the latest setApplyType value, at the cost of converting
     * again on each call.
     */
    public QuantityType getEApplyType()
    {
        return QuantityType.getType(this.ApplyType);
    }

    /**
     * Returns the cache only. It is null before getDiscountItemType or setEDiscountItemType has
     * run, and null again after setDiscountItemType(int).
     */
    public DiscountItemType getEDiscountItemType() {
        return this.EDiscountItemType;
    }

    public String getCreatedBy() {
        return this.CreatedBy;
    }

    public String getCreatedDate() {
        return this.CreatedDate;
    }
    /**
     * nhóm khách hàng được áp dụng
     */
    public String getCustomerCategoryID() {
        return this.CustomerCategoryID;
    }

    public String getCustomerCategoryName() {
        return this.CustomerCategoryName;
    }
    /**
     * Mô tả
     */
    public String getDescription() {
        return this.Description;
    }
    /**
     * Bậc thành viên được áp dụng khuyến mại
     */
    public String getMemberLevelID() {
        return this.MemberLevelID;
    }

    public String getMemberLevelName() {
        return this.MemberLevelName;
    }

    public String getModifiedBy() {
        return this.ModifiedBy;
    }

    public String getModifiedDate() {
        return this.ModifiedDate;
    }

    public String getPromotionID() {
        return this.PromotionID;
    }

    public String getPromotionName() {
        return this.PromotionName;
    }

    /**
     * Independent of getFromTime; each returns what its own setter last stored.
     */
    public int getFromTimeAsInt() {
        return this.FromTimeAsInt;
    }

    public int getToTimeAsInt() {
        return this.ToTimeAsInt;
    }

    /**
     * Reads the cache without converting. It is null until getEConditionType, setEConditionType or
     * seteConditionType fills it, and null again after setConditionType(int).
     */
    public ConditionType geteConditionType() {
        return this.eConditionType;
    }

    /**
     * Reads the cache without converting, so it can be null even when getPromotionCondition()
     * holds a code.
     */
    public PromotionCondition getePromotionCondition() {
        return this.ePromotionCondition;
    }


    public boolean isAutoApplyPromotion()
    {
        return this.IsAutoApplyPromotion;
    }

    public boolean isCreatedCouponCode()
    {
        return this.IsCreatedCouponCode;
    }

    public boolean isMaxAmountPromotion()
    {
        return this.IsMaxAmountPromotion;
    }

    public boolean isMaxQuantityCustomer()
    {
        return this.IsMaxQuantityCustomer;
    }

    public boolean isMaxQuantityInvoice()
    {
        return this.IsMaxQuantityInvoice;
    }


    /**
     * Áp dụng cho hóa đơn không có khuyến mại
     */
    public boolean isApplyForNoPromotion()
    {
        return this.IsApplyForNoPromotion;
    }
    /**
     * Áp dụng hạn sử dụng theo khung giờ chỉ định
     */
    public boolean isApplyForSpecialSchedule() {
        return this.IsApplyForSpecialSchedule;
    }
    /**
     * HSD từ ngày
     */
    public Date getFromDate() {
        return this.FromDate;
    }
    /**
     * HSD tới ngày
     */
    public Date getToDate() {
        return this.ToDate;
    }

    public Date getFromTime() {
        return this.FromTime;
    }

    public Date getToTime()
    {
        return this.ToTime;
    }

    public boolean isInActive()
    {
        return this.InActive;
    }

    public boolean isChecked()
    {
        return this.isChecked;
    }

    public boolean isMonday() {
        return this.Monday;
    }

    public boolean isTuesday() {
        return this.Tuesday;
    }

    public boolean isWednesday() {
        return this.Wednesday;
    }

    public boolean isThursday() {
        return this.Thursday;
    }

    public boolean isFriday() {
        return this.Friday;
    }

    public boolean isSaturday() {
        return this.Saturday;
    }

    public boolean isSunday() {
        return this.Sunday;
    }


    public void setApplyForNoPromotion(boolean isApplyForNoPromotion)
    {
        this.IsApplyForNoPromotion = isApplyForNoPromotion;
    }

    public void setApplyForSpecialSchedule(boolean isApplyForSpecialSchedule) {
        this.IsApplyForSpecialSchedule = isApplyForSpecialSchedule;
    }

    public void setApplyType(int applyType)
    {
        this.ApplyType = applyType;
    }

    public void setAutoApplyPromotion(boolean isAutoApplyPromotion) {
        this.IsAutoApplyPromotion = isAutoApplyPromotion;
    }

    public void setBuyItemCondition(int buyItemCondition)
    {
        this.BuyItemCondition = buyItemCondition;
        this.EBuyItemCondition = null;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    public void setConditionAmount(float conditionAmount)
    {
        this.ConditionAmount = conditionAmount;
    }

    public void setConditionType(int conditionType)
    {
        this.ConditionType = conditionType;
        this.eConditionType = null;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public void setCreatedCouponCode(boolean isCreatedCouponCode) {
        this.IsCreatedCouponCode = isCreatedCouponCode;
    }

    public void setCreatedDate(String createdDate) {
        this.CreatedDate = createdDate;
    }

    public void setCustomerCategoryID(String customerCategoryID) {
        this.CustomerCategoryID = customerCategoryID;
    }

    public void setCustomerCategoryName(String customerCategoryName) {
        this.CustomerCategoryName = customerCategoryName;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setDiscountAmount(float discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    /**
     * After this, getEDiscountItemType returns null until getDiscountItemType converts the new
     * code.
     */
    public void setDiscountItemType(int discountItemType) {
        this.DiscountItemType = discountItemType;
        this.EDiscountItemType = null;
    }
    public void setDiscountRate(float discountRate) {
        this.DiscountRate = discountRate;
    }

    /**
     * Sets the enum and writes its int back, so getPromotionObject() follows it.
     */
    public void setEPromotionObject(PromotionTarget EPromotionObject)
    {
        this.EPromotionObject = EPromotionObject;
        this.PromotionObject = EPromotionObject.getValue();
    }

    public void setFriday(boolean isFriday) {
        this.Friday = isFriday;
    }

    public void setFromDate(Date fromDate) {
        this.FromDate = fromDate;
    }

    public void setFromTime(Date fromTime)
    {
        this.FromTime = fromTime;
    }

    public void setFromTimeAsInt(int fromTimeAsInt)
    {
        this.FromTimeAsInt = fromTimeAsInt;
    }

    public void setGiftItemCondition(int giftItemCondition)
    {
        this.GiftItemCondition = giftItemCondition;
        this.EGiftItemCondition = null;
    }

    public void setInActive(boolean isInActive) {
        this.InActive = isInActive;
    }

    public void setMemberLevelID(String memberLevelID) {
        this.MemberLevelID = memberLevelID;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.MemberLevelName = memberLevelName;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public void setMonday(boolean isMonday) {
        this.Monday = isMonday;
    }

    public void setPriority(int priority) {
        this.Priority = priority;
    }

    public void setPromotionCondition(int promotionCondition) {
        this.PromotionCondition = promotionCondition;
        this.ePromotionCondition = null;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public void setPromotionObject(int promotionObject) {
        this.PromotionObject = promotionObject;
        this.EPromotionObject = null;
    }

    public void setPromotionType(int promotionType) {
        this.PromotionType = promotionType;
        this.EPromotionType = null;
    }

    public void setSaturday(boolean isSaturday) {
        this.Saturday = isSaturday;
    }

    public void setSunday(boolean isSunday) {
        this.Sunday = isSunday;
    }

    public void setThursday(boolean isThursday)
    {
        this.Thursday = isThursday;
    }

    public void setToDate(Date toDate) {
        this.ToDate = toDate;
    }

    public void setToTime(Date toTime)
    {
        this.ToTime = toTime;
    }

    public void setToTimeAsInt(int toTimeAsInt)
    {
        this.ToTimeAsInt = toTimeAsInt;
    }

    public void setTuesday(boolean isTuesday) {
        this.Tuesday = isTuesday;
    }

    public void setWednesday(boolean isWednesday) {
        this.Wednesday = isWednesday;
    }

    /**
     * Sets only the cache, and getConditionType() keeps its old int. For example, with
     * ConditionType 1, passing an enum with another value makes getEConditionType() return that
     * enum while getConditionType() still returns 1. Passing null clears the cache, so the next
     * getEConditionType call converts the int again.
     */
    public void seteConditionType(ConditionType eConditionType) {
        this.eConditionType = eConditionType;
    }

    /**
     * Like seteConditionType, this changes only the cache and leaves getPromotionCondition()
     * unchanged. A later setPromotionCondition(int) discards the value set here.
     */
    public void setePromotionCondition(PromotionCondition ePromotionCondition) {
        this.ePromotionCondition = ePromotionCondition;
    }
}
