/*
 * Holds an online order's header as plain fields: customer and contact, address parts, dates,
 * payment and bank details, coupon, voucher and promotion values, and table and party size.
 * Extending AbsBookingDeliveryVM lets it be passed wherever that type is expected. Fields without
 * a setter can only get values from something that writes private fields directly, such as
 * reflection-based deserialization. Setters exist only for status, some amounts and dates,
 * identifiers, the shipping address and the cancel reason.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

import java.util.Date;

public class OrderOnline extends AbsBookingDeliveryVM {
    /**
     * The cancel reason ID and name have setters but no getters in this class.
     */
    private int CancelReasonID;
    private String CancelReasonName;
    private String CustomerName;
    private String CustomerTel;
    /**
     * Dates are stored and returned as the same mutable Date object, so a caller that changes a
     * returned Date changes this order's value. CreatedDate is read-only here, while OrderDate and
     * ShippingDueDate have setters.
     */
    private Date CreatedDate;
    /**
     * ConfirmStatus and PaymentStatus are int codes with setters. The class does not define what
     * their values mean.
     */
    private int ConfirmStatus;
    private int OrderOnlineType;
    /**
     * The coupon amount, type code and percent come together with CouponCode. All four are
     * read-only, and nothing here works out one from another.
     */
    private double CouponDiscountAmount;
    private int CouponDiscountType;
    private double CouponDiscountPercent;
    /**
     * DeliveryAmount and TotalAmount have setters, and PaymentAmount does not. No total is
     * computed here, so each getter returns only what was stored.
     */
    private double DeliveryAmount;
    private double PaymentAmount;
    private String OrderNote;
    /**
     * ShippingAddress is a separate field from ProvinceOrCity, District and WardOrCommune. Only
     * ShippingAddress can be set here, and the parts are not combined into it.
     */
    private String ShippingAddress;
    private Date ShippingDueDate;
    /**
     * The payment type code and the bank name, account number and BankAccountID at 176 are
     * read-only.
     */
    private int PaymentType;
    private String BankName;
    private String BankAccountNumber;
    private int PaymentStatus;
    /**
     * OrderOnlineID and OrderID each have a setter, while OrderOnlineCode is read-only.
     */
    private String OrderOnlineID;
    private String ProvinceOrCity;
    private String District;
    private String WardOrCommune;
    private String OrderOnlineCode;
    private String VoucherCode;
    private String CardName;
    private String TableName;
    /**
     * ShippingTimeType is an int code kept beside ShippingDueDate. The class does not connect the
     * two.
     */
    private int ShippingTimeType;
    private String OrderID;
    private String CardID;
    private int CardType;
    private String BankAccountID;
    private double VoucherAmount;
    private double TotalAmount;
    private String CouponCode;
    /**
     * The promotion flag, rate, ID and amount are read-only and are not checked against the coupon
     * or voucher fields.
     */
    private boolean IsApplyForNoPromotion;
    private double PromotionRate;
    private String PromotionID;
    private double PromotionAmount;
    private Date OrderDate;
    /**
     * TotalFood is an int count with a setter. It is not derived from any field here.
     */
    private int TotalFood;
    private String TableRef;
    private int NumberOfPeople;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public int getConfirmStatus() {
        return ConfirmStatus;
    }

    public void setConfirmStatus(int ConfirmStatus) {
        this.ConfirmStatus = ConfirmStatus;
    }

    public int getOrderOnlineType() {
        return OrderOnlineType;
    }

    public void setOrderOnlineType(int OrderOnlineType) {
        this.OrderOnlineType = OrderOnlineType;
    }

    public double getCouponDiscountAmount() {
        return CouponDiscountAmount;
    }

    public int getCouponDiscountType() {
        return CouponDiscountType;
    }

    public double getCouponDiscountPercent() {
        return CouponDiscountPercent;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double DeliveryAmount) {
        this.DeliveryAmount = DeliveryAmount;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public String getOrderNote() {
        return OrderNote;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(int PaymentStatus) {
        this.PaymentStatus = PaymentStatus;
    }

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setOrderOnlineID(String OrderOnlineID) {
        this.OrderOnlineID = OrderOnlineID;
    }

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public String getDistrict() {
        return District;
    }

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public String getOrderOnlineCode() {
        return OrderOnlineCode;
    }

    public String getVoucherCode() {
        return VoucherCode;
    }

    public String getCardName() {
        return CardName;
    }

    public String getTableName() {
        return TableName;
    }

    public int getShippingTimeType() {
        return ShippingTimeType;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public String getCardID() {
        return CardID;
    }

    public int getCardType() {
        return CardType;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    /**
     * This getter drops the "Is" from the field name IsApplyForNoPromotion.
     */
    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date OrderDate) {
        this.OrderDate = OrderDate;
    }

    public int getTotalFood() {
        return TotalFood;
    }

    public void setTotalFood(int TotalFood) {
        this.TotalFood = TotalFood;
    }

    public String getTableRef() {
        return TableRef;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setCancelReasonName(String CancelReasonName) {
        this.CancelReasonName = CancelReasonName;
    }

    public void setCancelReasonID(int CancelReasonID) {
        this.CancelReasonID = CancelReasonID;
    }
}
