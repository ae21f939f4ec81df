/*
 * Request body serialised with Gson under the keys AppId, CompanyCode, Data and DeviceType. The
 * company code comes from CommonUtils and the device type from EnumDeviceType.SmartPhone when the
 * object is created; data starts null until setData runs.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.sync.enums.EnumDeviceType;

public class MisaAuthenParamPayment {

    @SerializedName("AppId")
    private String appID = "YOUR_APP_ID";

    @SerializedName("CompanyCode")
    private String companyCode = CommonUtils.getOfflineCompanyCode();

    @SerializedName("Data")
    private String data;

    @SerializedName("DeviceType")
    private int deviceType = EnumDeviceType.SmartPhone.getValue();

    public String getAppID() {
        return appID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getData() {
        return data;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
