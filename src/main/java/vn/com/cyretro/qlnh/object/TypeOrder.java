/*
 * Combines an OrderType value with the ID, code and name of a delivery partner, plus a promotion
 * value and a promotion type that the constructor does not take and that are set separately.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.OrderType;

public class TypeOrder {
    private OrderType EnumOrderType;
    private String DeliveryPartnerID;
    private String DeliveryPartnerCode;
    private String DeliveryPartnerName;
    private double DeliveryPromotionValue;
    private int DeliveryPromotionType;

    /**
     * The three partner strings are stored as given, with no check for null or empty.
     */
    public TypeOrder(OrderType type, String deliveryPartnerID, String deliveryPartnerCode, String deliveryPartnerName) {
        this.EnumOrderType = type;
        this.DeliveryPartnerID = deliveryPartnerID;
        this.DeliveryPartnerCode = deliveryPartnerCode;
        this.DeliveryPartnerName = deliveryPartnerName;
        // Both promotion fields start at -10 rather than Java's default 0 and keep that value
        // until setDeliveryPromotionValue or setDeliveryPromotionType is called; code reading them
        // must expect -10 from an instance whose promotion was never set.
        DeliveryPromotionValue = -10;
        DeliveryPromotionType = -10;
    }

    public String getDeliveryPartnerCode() {
        return DeliveryPartnerCode;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public OrderType getEnumOrderType() {
        return EnumOrderType;
    }

    public void setDeliveryPartnerCode(String DeliveryPartnerCode) {
        this.DeliveryPartnerCode = DeliveryPartnerCode;
    }

    public void setDeliveryPartnerID(String DeliveryPartnerID) {
        this.DeliveryPartnerID = DeliveryPartnerID;
    }

    public void setDeliveryPartnerName(String DeliveryPartnerName) {
        this.DeliveryPartnerName = DeliveryPartnerName;
    }

    public void setDeliveryPromotionType(int DeliveryPromotionType) {
        this.DeliveryPromotionType = DeliveryPromotionType;
    }

    public void setDeliveryPromotionValue(double DeliveryPromotionValue) {
        this.DeliveryPromotionValue = DeliveryPromotionValue;
    }

    public void setEnumOrderType(OrderType EnumOrderType) {
        this.EnumOrderType = EnumOrderType;
    }
}
