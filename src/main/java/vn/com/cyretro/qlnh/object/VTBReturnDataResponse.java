/*
 * Carries a payment response whose five string fields Gson fills from the JSON keys named in each
 * SerializedName annotation, so the wire names, not the Java field names, decide the mapping; the
 * getters and setters only read and write those fields.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class VTBReturnDataResponse {
    @SerializedName("AppBillId")
    private String appBillId;

    @SerializedName("BankOrderRefID")
    private String bankOrderRefID;

    @SerializedName("BillCode")
    private String billCode;

    @SerializedName("DataQRCode")
    private String dataQRCode;

    /**
     * The key QRCodeDesc differs in case from the field name, so only the annotation keeps this
     * field mapped.
     */
    @SerializedName("QRCodeDesc")
    private String qrCodeDesc;

    public String getAppBillId() {
        return appBillId;
    }

    public String getBankOrderRefID() {
        return bankOrderRefID;
    }

    public String getBillCode() {
        return billCode;
    }

    public String getDataQRCode() {
        return dataQRCode;
    }

    public String getQrCodeDesc() {
        return qrCodeDesc;
    }

    public void setAppBillId(String appBillId) {
        this.appBillId = appBillId;
    }

    public void setBankOrderRefID(String bankOrderRefID) {
        this.bankOrderRefID = bankOrderRefID;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setDataQRCode(String dataQRCode) {
        this.dataQRCode = dataQRCode;
    }

    public void setQrCodeDesc(String qrCodeDesc) {
        this.qrCodeDesc = qrCodeDesc;
    }
}
