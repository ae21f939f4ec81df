/*
 * Carries a delivery-partner order notification as eight String fields. Each field is public and
 * also has a getter and setter, so callers may use either. PartnerOrderState and OldState hold raw
 * state text, and EnumPartnerOrderState.getEnum turns such text into an enum value, returning
 * CREATE for blank or unrecognised input.
 */
package vn.com.cyretro.qlnh.object.notification;

/**
 * Class nhan noti cua don hang GRAB
 */
public class GrabOrderNotification {

    public String BillNo;

    public String BranchID;

    public String CompanyCode;

    public String CustomizeData;

    public String FoodOrderDeliveryID;

    public String OldState;

    public String PartnerOrderID;

    /**
     * Raw state text such as DELIVERED or DRIVER_ARRIVED. getEnum matches it with case-sensitive
     * switch labels, so "delivered" falls through to CREATE, and so does "CREATE".
     */
    public String PartnerOrderState;

    public String getBillNo() {
        return BillNo;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCustomizeData() {
        return CustomizeData;
    }

    public String getFoodOrderDeliveryID() {
        return FoodOrderDeliveryID;
    }

    public String getOldState() {
        return OldState;
    }

    public String getPartnerOrderID() {
        return PartnerOrderID;
    }

    public String getPartnerOrderState() {
        return PartnerOrderState;
    }

    public void setBillNo(String billNo) {
        BillNo = billNo;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCustomizeData(String customizeData) {
        CustomizeData = customizeData;
    }

    public void setFoodOrderDeliveryID(String foodOrderDeliveryID) {
        FoodOrderDeliveryID = foodOrderDeliveryID;
    }

    public void setOldState(String oldState) {
        OldState = oldState;
    }

    public void setPartnerOrderID(String partnerOrderID) {
        PartnerOrderID = partnerOrderID;
    }

    public void setPartnerOrderState(String partnerOrderState) {
        PartnerOrderState = partnerOrderState;
    }
}
