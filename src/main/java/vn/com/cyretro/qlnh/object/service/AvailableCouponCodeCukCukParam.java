/*
 * Request bean for checking a coupon code against an order. It holds the branch, company, coupon
 * code, device type, app version and order id. It has no SerializedName annotations, so a
 * reflection-based serializer would use the capitalised field names as JSON keys, and renaming a
 * field would change its key.
 */
package vn.com.cyretro.qlnh.object.service;

public class AvailableCouponCodeCukCukParam {

    /*Mã chi nhánh*/
    private String BranchId;

    /*Mã công ty*/
    private String CompanyCode;

    /*Mã code của phiếu ưu đãi*/
    private String CouponCode;

    /*Loại thiết bị*/
    private int DeviceType;

    /*Phiên bản của app*/
    private String FEVersion;

    /*Mã đơn hàng*/
    private String OrderId;

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
