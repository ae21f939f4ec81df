/*
 * Pairs a delivery partner name with an amount, either filled through setters after the empty
 * constructor or set at once through the two-argument one.
 */
package vn.com.cyretro.qlnh.object;

public class DeliveryPartnerAmountByShiftRecord {
    private double DeliveryAmountByPartner;
    private String DeliveryPartnerName;

    public DeliveryPartnerAmountByShiftRecord() {
    }

    /**
     * Takes the name first and the amount second, the reverse of the order in which the fields are
     * declared.
     */
    public DeliveryPartnerAmountByShiftRecord(String deliveryPartnerName, double deliveryAmountByPartner) {
        this.DeliveryPartnerName = deliveryPartnerName;
        this.DeliveryAmountByPartner = deliveryAmountByPartner;
    }

    public double getDeliveryAmountByPartner() {
        return DeliveryAmountByPartner;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public void setDeliveryAmountByPartner(double deliveryAmountByPartner) {
        DeliveryAmountByPartner = deliveryAmountByPartner;
    }

    public void setDeliveryPartnerName(String deliveryPartnerName) {
        DeliveryPartnerName = deliveryPartnerName;
    }
}
