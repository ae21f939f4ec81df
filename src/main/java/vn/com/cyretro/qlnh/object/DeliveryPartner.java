/*
 * Holds one delivery partner's record as plain mutable state: identity and name strings, a branch,
 * creation and modification audit fields, integer type codes, a promotion value and three boolean
 * flags. Every method is a direct getter or setter, so nothing is validated, derived or kept in
 * sync. The meaning of the integer codes and the promotion value is left to whatever code calls
 * these accessors.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class DeliveryPartner {
    private String BranchID;
    private String CreatedBy;
    private Date CreatedDate;
    private String DeliveryPartnerCode;
    private String DeliveryPartnerID;
    private String DeliveryPartnerName;
    /**
     * Kept apart from PartnerType further down; each of the two integer codes has its own getter
     * and setter, and neither setter touches the other.
     */
    private int DeliveryPartnerType;

    public String getBranchID() {
        return BranchID;
    }

    /**
     * Declared between methods, like the block of fields at the end of the class; where a field is
     * declared has no effect on behaviour, so the full state is this field, the seven above and
     * the seven at the bottom.
     */
    private int DeliveryPromotionType;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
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

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    /**
     * Gives 0.0 until setDeliveryPromotionValue is called, since a double field starts at zero.
     */
    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPartnerType() {
        return PartnerType;
    }

    public boolean isInactive() {
        return Inactive;
    }

    /**
     * The boolean accessors drop the Is prefix of their fields: isReceiveCashWithPromotion and
     * setReceiveCashWithPromotion use IsReceiveCashWithPromotion, and isSystem and setSystem use
     * IsSystem.
     */
    public boolean isReceiveCashWithPromotion() {
        return IsReceiveCashWithPromotion;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeliveryPartnerCode(String deliveryPartnerCode) {
        DeliveryPartnerCode = deliveryPartnerCode;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        DeliveryPartnerID = deliveryPartnerID;
    }

    public void setDeliveryPartnerName(String deliveryPartnerName) {
        DeliveryPartnerName = deliveryPartnerName;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        DeliveryPartnerType = deliveryPartnerType;
    }

    public void setDeliveryPromotionType(int deliveryPromotionType) {
        DeliveryPromotionType = deliveryPromotionType;
    }

    public void setDeliveryPromotionValue(double deliveryPromotionValue) {
        DeliveryPromotionValue = deliveryPromotionValue;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPartnerType(int partnerType) {
        PartnerType = partnerType;
    }

    public void setReceiveCashWithPromotion(boolean receiveCashWithPromotion) {
        IsReceiveCashWithPromotion = receiveCashWithPromotion;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }

    /**
     * Together with DeliveryPromotionType this describes the promotion, but the class never
     * combines the two, so applying the value according to the type is up to callers.
     */
    private double DeliveryPromotionValue;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int PartnerType;
    private boolean Inactive;
    private boolean IsReceiveCashWithPromotion;
    private boolean IsSystem;

}
