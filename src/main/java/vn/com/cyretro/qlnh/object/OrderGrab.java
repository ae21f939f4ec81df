/*
 * Header of one incoming delivery order: BillNo, ShortOrderNumber, FoodOrderDeliveryID and
 * PartnerOrderID, the customer, address and delivery note, type, acceptance and state strings,
 * cancel reason, error message, order date and the money values. Most fields have getters only and
 * are filled by deserialization or reflection; callers may change only the selection flag,
 * Subtotal, Tax, TotalAmount and IsCalcTaxBeforePromotion.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class OrderGrab {
    private String BillNo;
    private String PartnerOrderType;
    private String DeliveryNote;
    private String CustomerName;
    private String ShippingAddress;
    private String CustomerTel;
    private String FoodOrderDeliveryID;
    private String ShortOrderNumber;
    private double OtherPromotionAmount;
    private double TotalAmount;
    private String PartnerOrderID;
    private boolean IsSelected;
    private String OrderAcceptedType;
    private Date OrderDate;
    /**
     * State, acceptance type and order type are plain strings, so any comparison against them is
     * exact and case-sensitive unless the caller does otherwise.
     */
    private String PartnerOrderState;
    private String CancelReasonName;
    private String ErrorMessage;
    /**
     * Subtotal, Tax, OtherPromotionAmount and TotalAmount are independent fields; nothing here
     * derives one from the others, so setting Subtotal or Tax leaves TotalAmount as it was.
     */
    private double Subtotal;
    private double Tax;
    /**
     * Only a flag stored with the order; no tax is computed in this class.
     */
    private boolean IsCalcTaxBeforePromotion;

    public String getBillNo() {
        return BillNo;
    }

    public String getPartnerOrderType() {
        return PartnerOrderType;
    }

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public String getShortOrderNumber() {
        return ShortOrderNumber;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public String getOrderAcceptedType() {
        return OrderAcceptedType;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public double getSubtotal() {
        return Subtotal;
    }

    public void setSubtotal(double Subtotal) {
        this.Subtotal = Subtotal;
    }

    public double getTax() {
        return Tax;
    }

    public void setTax(double Tax) {
        this.Tax = Tax;
    }

    public boolean isCalcTaxBeforePromotion() {
        return IsCalcTaxBeforePromotion;
    }

    public void setCalcTaxBeforePromotion(boolean IsCalcTaxBeforePromotion) {
        this.IsCalcTaxBeforePromotion = IsCalcTaxBeforePromotion;
    }
}
