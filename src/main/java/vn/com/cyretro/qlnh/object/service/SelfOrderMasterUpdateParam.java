/*
 * Bundles a self-order master record, its detail list and identifying values into one object for
 * Gson mapping, where each @SerializedName key matches its field name exactly. The accessors only
 * read and write the fields. Nothing checks that OrderId agrees with the master record or that any
 * details are present.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.SelfOrderDetail;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;

public class SelfOrderMasterUpdateParam {
    /**
     * String fields stay null when their key is missing from the JSON.
     */
    @SerializedName("BranchId")
    private String BranchId;
    @SerializedName("CompanyCode")
    private String CompanyCode;
    /**
     * Primitive int, so it reads 0 when the JSON omits DeviceType.
     */
    @SerializedName("DeviceType")
    private int DeviceType;
    @SerializedName("FEVersion")
    private String FEVersion;
    /**
     * False by default. Its getter is isHasChangeData, which is the field name with an is prefix.
     */
    @SerializedName("HasChangeData")
    private boolean HasChangeData;
    @SerializedName("OrderId")
    private String OrderId;
    /**
     * Null unless it is set or present in the JSON, and the setter keeps the caller's list rather
     * than a copy.
     */
    @SerializedName("SelfOrderDetails")
    private List<SelfOrderDetail> SelfOrderDetails;
    @SerializedName("SelfOrderMaster")
    private SelfOrderMaster SelfOrderMaster;

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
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

    public List<SelfOrderDetail> getSelfOrderDetails() {
        return SelfOrderDetails;
    }

    public SelfOrderMaster getSelfOrderMaster() {
        return SelfOrderMaster;
    }

    public boolean isHasChangeData() {
        return HasChangeData;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setHasChangeData(boolean HasChangeData) {
        this.HasChangeData = HasChangeData;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public void setSelfOrderDetails(List<SelfOrderDetail> SelfOrderDetails) {
        this.SelfOrderDetails = SelfOrderDetails;
    }

    public void setSelfOrderMaster(SelfOrderMaster SelfOrderMaster) {
        this.SelfOrderMaster = SelfOrderMaster;
    }
    
}
