/*
 * Holds one mPOS transaction result. Gson reads the first five fields from the JSON keys given in
 * their SerializedName annotations, and issuerCode and transDate bind by their field names.
 */
package vn.com.cyretro.qlnh.object.mpos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MposResponse {
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("transCode")
    public String transCode;
    @SerializedName("transAmount")
    public long transAmount;
    @SerializedName("transType")
    public int transType;
    @SerializedName("muid")
    public String muid;
    public String issuerCode;
    public Date transDate;
}
