/*
 * Login body serialised with Gson as UserName, Password and DeviceType. Every field is filled from
 * the saved credentials and from EnumDeviceType.PC_POS when the object is built, so the empty
 * constructor alone yields a complete request.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnh.common.AesCipher;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.sync.enums.EnumDeviceType;

public class MisaPaymentAuthenRequestParam {
    @SerializedName("UserName")
    private String userName = CommonUtils.getSavedUsername();

    /**
     * The saved password goes through AesCipher.encrypt during construction. setPassword skips
     * that step and stores its argument unchanged.
     */
    @SerializedName("Password")
    private String password = AesCipher.encrypt(CommonUtils.getSavedPassword());

    @SerializedName("DeviceType")
    private int deviceType = EnumDeviceType.PC_POS.getValue();

    public MisaPaymentAuthenRequestParam() {

    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
