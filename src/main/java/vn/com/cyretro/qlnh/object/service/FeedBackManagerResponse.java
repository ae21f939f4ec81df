/*
 * Read-only Gson target for a manager's answer to a confirmation request: branch, company, manager
 * and request IDs with confirm status and type codes. With no setters, the fields get values only
 * through deserialization.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

public class FeedBackManagerResponse {

    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("CompanyCode")
    private String companyCode;
    /**
     * Both codes stay 0 when the JSON lacks them.
     */
    @SerializedName("ConfirmStatus")
    private int confirmStatus;
    @SerializedName("ConfirmType")
    private int confirmType;
    @SerializedName("ManagerID")
    private String managerID;
    @SerializedName("RequestConfirmID")
    private String requestConfirmID;

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public int getConfirmStatus() {
        return confirmStatus;
    }

    public int getConfirmType() {
        return confirmType;
    }

    public String getManagerID() {
        return managerID;
    }

    public String getRequestConfirmID() {
        return requestConfirmID;
    }

}
