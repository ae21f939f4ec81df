/*
 * Body for looking up a payment transaction by user, pay date and reference ID, serialised with
 * Gson. Branch ID, company code and app ID are filled by field initialisers at construction.
 * UserName, PayDate and RefID stay null until their setters run.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class MisaPaymentQueryTransactionParam {

    @SerializedName("UserName")
    private String userName;

    /**
     * payDate is a java.util.Date, so its JSON form follows the date format set on whichever Gson
     * instance serialises this object.
     */
    @SerializedName("PayDate")
    private Date payDate;

    @SerializedName("RefID")
    private String refID;

    /**
     * Read from CommonUtils once per instance, so a branch change after construction is not
     * reflected unless setBranchID is called.
     */
    @SerializedName("BranchID")
    private String branchID = CommonUtils.getCachedBranchId();

    @SerializedName("CompanyCode")
    private String companyCode = CommonUtils.getOfflineCompanyCode();

    @SerializedName("AppId")
    private String appID = "YOUR_APP_ID";

    public String getAppID() {
        return appID;
    }

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public Date getPayDate() {
        return payDate;
    }

    public String getRefID() {
        return refID;
    }

    public String getUserName() {
        return userName;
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

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public void setRefID(String refID) {
        this.refID = refID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
