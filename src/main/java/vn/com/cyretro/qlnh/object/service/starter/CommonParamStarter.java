/*
 * Fills the identity and connection values that every request built on it carries, taking all of
 * them from local state at construction. Field initializers read the branch ID, token and company
 * code from the cache, plus the web view version and the device ID. The constructor body then adds
 * ResetVersion from the DBOption table and the cached user ID.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;

public class CommonParamStarter {

    /**
     * Runs after the field initializers, so the ResetVersion = 0 default is already in place
     * before the query. Each instance, subclasses included, runs this query.
     */
    public CommonParamStarter() {
        List<DBOptionBase> listVersionDB =  DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
        // A null result or no matching row leaves ResetVersion at 0, and only the first row is
        // read.
        if (listVersionDB != null && listVersionDB.size() > 0) {
            // An option value "3" gives 3. A non-numeric or null value makes parseInt throw; the
            // exception is logged and ResetVersion stays 0.
            try {
                ResetVersion = Integer.parseInt(listVersionDB.get(0).getOptionValue());
            } catch (Exception e){
                CommonUtils.logException(e);
            }
        }
        UserID = CommonUtils.getCachedUserId();
    }

    /**
     * These values are read once per object, so later cache changes don't reach objects already
     * built.
     */
    private String BranchID = CommonUtils.getCachedBranchId();
    private String Token = CachedPreferences.getInstance().getStringOrNull("Cache_Token");
    private int ResetVersion = 0;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    private String UserID;
    private String Version = AppConfig.webViewVersion;
    private String CompanyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
    private String DeviceID = CommonUtils.getAndroidId();

    public String getBranchID() {
        return BranchID;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public String getToken() {
        return Token;
    }

    public String getVersion() {
        return Version;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
