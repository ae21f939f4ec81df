/*
 * Body for creating a payment transaction, serialised with Gson under the keys in its
 * @SerializedName annotations. The constructor takes the transaction time and fills the device ID
 * from CachedPreferences, the front-end version from SynchronizeController, the branch from
 * CommonUtils and the payment type from ShareMode.QRCODE. Field initialisers set the app ID and
 * the company code. Data and PayType stay null until their setters run.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ShareMode;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

public class MisaPaymentCreateTransactionRequest {


    @SerializedName("AppId")
    private String appID = "YOUR_APP_ID";

    @SerializedName("BranchID")
    private String branchID;

    @SerializedName("CompanyCode")
    private String companyCode = CommonUtils.getOfflineCompanyCode();

    @SerializedName("Data")
    private String data;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("FEVersion")
    private String FEVersion;

    /**
     * payType is a String that the constructor never sets, and it is kept apart from the int
     * paymentType; the two go out under different JSON keys.
     */
    @SerializedName("PayType")
    private String payType;

    @SerializedName("PaymentType")
    private int paymentType;

    @SerializedName("TransactionDate")
    // Thời gian tạo transaction
    private Date transactionDate;

    public MisaPaymentCreateTransactionRequest(Date transactionDate) {
        this.transactionDate = transactionDate;
        // The device ID is read from the preferences cache under the key Cache_DeviceID each time
        // a request is built, so an ID cached later reaches new requests but not this one.
        deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        FEVersion = SynchronizeController.FE_VERSION;
        branchID = CommonUtils.getCachedBranchId();
        // Stores the numeric value of ShareMode.QRCODE, so every new request starts as a QR-code
        // payment until setPaymentType replaces it.
        paymentType =  ShareMode.QRCODE.getValue();
    }

    public String getAppID() {
        return appID;
    }

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public String getPayType() {
        return payType;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }
}
