/*
 * Request body for checking the status of a manager-confirmation request. Each value is written
 * twice, once under a PascalCase key and once under a camelCase key. The request id and user id
 * come from the caller, while the company code and branch id are read from cached preferences when
 * the object is constructed.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class CheckStatusRequestConfirmManagerParam {

    @SerializedName("RequestConfirmID")
    private final String requestConfirmID;

    @SerializedName("requestConfirmID")
    private final String requestConfirmIDOffline;

    @SerializedName("UserID")
    private final String userID;

    @SerializedName("userID")
    private final String userIDOffline;

    @SerializedName("CompanyCode")
    private final String companyCode;

    @SerializedName("companyCode")
    private final String companyCodeOffline;

    @SerializedName("BranchID")
    private final String branchID;

    @SerializedName("branchID")
    private final String branchIDOffline;

    public CheckStatusRequestConfirmManagerParam(String requestConfirmID, String userID) {
        this.requestConfirmID = requestConfirmID;
        this.requestConfirmIDOffline = requestConfirmID;
        this.userID = userID;
        this.userIDOffline = userID;
        // The two company codes come from different cache keys, so they can differ, and either can
        // be null when nothing is stored.
        companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        companyCodeOffline = CachedPreferences.getInstance().getString("CACHE_COMPANY_CODE_FOR_OFFLINE", null);
        // Both branch ids come from the same cached lookup. The fields are final and set only
        // here, so later cache changes do not reach an existing object.
        branchID = CommonUtils.getCachedBranchId();
        branchIDOffline = CommonUtils.getCachedBranchId();
    }

}
