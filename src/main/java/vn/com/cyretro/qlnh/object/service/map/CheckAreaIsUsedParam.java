/*
 * Builds the request that asks whether an area is in use. The caller gives only the area id, and
 * the constructor fills the token, company code, user id, branch id and reset version from cached
 * preferences, CommonUtils and the local DBOption table.
 */
package vn.com.cyretro.qlnh.object.service.map;

import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;

public class CheckAreaIsUsedParam {
    private String AreaId;
    private String Token;
    private String CompanyCode;
    private String UserID;
    private String BranchId;
    private int ResetVersion;

    public CheckAreaIsUsedParam(String areaId) {
        this.AreaId = areaId;
        // Values are copied once at construction, so a cache change made afterwards does not reach
        // an object already built.
        this.Token = CachedPreferences.getInstance().getStringOrNull("Cache_Token");
        this.CompanyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
        UserID = CommonUtils.getCachedUserId();
        BranchId = CommonUtils.getCachedBranchId();
        // This default is kept when no ResetVersion row exists or its value does not parse as an
        // int.
        ResetVersion = 0;
        List<DBOptionBase> dbOptionBaseList = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        if (dbOptionBaseList != null && dbOptionBaseList.size() > 0) {
            try {
                // Only the first matching row is read. A value such as "abc" throws
                // NumberFormatException, which is logged, and ResetVersion stays 0.
                ResetVersion = Integer.parseInt(dbOptionBaseList.get(0).getOptionValue());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public String getAreaId() {
        return AreaId;
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getToken() {
        return Token;
    }

    public String getUserID() {
        return UserID;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
