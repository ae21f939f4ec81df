/*
 * Carries the parameters of a coupon update tied to an order: branch and company, the coupon by
 * code and by numeric id, device type, front-end version, the order id and two reference values.
 * Every field has a Gson SerializedName equal to its own name, so the JSON keys stay fixed even if
 * a field is renamed or a naming policy is set.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class UpdateCouponCukCukParam {
    @SerializedName("BranchId")
    private String BranchId;
    @SerializedName("CompanyCode")
    private String CompanyCode;
    @SerializedName("CouponCode")
    private String CouponCode;
    /**
     * CouponCodeId is a primitive int, so an unset id is written as 0. Under Gson's defaults an
     * unset String field is left out instead.
     */
    @SerializedName("CouponCodeId")
    private int CouponCodeId;
    @SerializedName("DeviceType")
    private int DeviceType;
    @SerializedName("FEVersion")
    private String FEVersion;
    @SerializedName("OrderId")
    private String OrderId;
    @SerializedName("SARefId")
    private String SARefId;
    @SerializedName("SARefNo")
    private String SARefNo;

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public int getCouponCodeId() {
        return CouponCodeId;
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

    public String getSARefId() {
        return SARefId;
    }

    public String getSARefNo() {
        return SARefNo;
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

    public void setCouponCodeId(int couponCodeId) {
        CouponCodeId = couponCodeId;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    /**
     * The parameter has the same name as the field, so this. is required. A bare assignment would
     * write the parameter to itself and leave the field unchanged.
     */
    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setSARefId(String SARefId) {
        this.SARefId = SARefId;
    }

    public void setSARefNo(String SARefNo) {
        this.SARefNo = SARefNo;
    }
}
