/*
 * Receives three strings from Gson under the keys qrData, checkoutUrl and tokenCode, which match
 * the field names. Any key absent from the JSON leaves its field null, so each getter can return
 * null.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class TCBReturnDataChildResponse {
    @SerializedName("qrData")
    private String qrData;

    @SerializedName("checkoutUrl")
    private String checkoutUrl;

    @SerializedName("tokenCode")
    private String tokenCode;


    public String getCheckoutUrl() {
        return checkoutUrl;
    }

    public String getQrData() {
        return qrData;
    }

    public String getTokenCode() {
        return tokenCode;
    }

    public void setCheckoutUrl(String checkoutUrl) {
        this.checkoutUrl = checkoutUrl;
    }

    public void setQrData(String qrData) {
        this.qrData = qrData;
    }

    public void setTokenCode(String tokenCode) {
        this.tokenCode = tokenCode;
    }
}
