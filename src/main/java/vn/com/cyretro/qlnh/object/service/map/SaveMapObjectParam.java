/*
 * Builds the request to save a map: an Area as master and a list of MapObject as detail. The
 * constructor adds the company code, user id and reset version, read from cached preferences,
 * CommonUtils and the local DBOption table.
 */
package vn.com.cyretro.qlnh.object.service.map;

import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.db.DBOptionDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.MapObject;

public class SaveMapObjectParam {
    private Area Master;
    private List<MapObject> Detail;
    /**
     * The constructor does not set BranchId or Token; both stay null until their setters run.
     */
    private String BranchId;
    private int ResetVersion;
    private String CompanyCode;
    private String Token;
    private String UserID;

    public SaveMapObjectParam() {
        // The outer try catches and logs any failure in the steps below. A failure reading the
        // company code skips the DB read and the user id, leaving ResetVersion 0 and UserID null.
        try {
            this.ResetVersion = 0;
            this.CompanyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            List<DBOptionBase> dbOptionBaseList = DBOptionDB.getInstance().getAll("SELECT * FROM DBOption where OptionID = 'ResetVersion'");
            if (dbOptionBaseList != null && dbOptionBaseList.size() > 0) {
                try {
                    // A parse failure is caught here rather than by the outer try. A bad stored
                    // value such as "abc" therefore still lets UserID be assigned, with
                    // ResetVersion left 0.
                    this.ResetVersion = Integer.parseInt(dbOptionBaseList.get(0).getOptionValue());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            UserID = CommonUtils.getCachedUserId();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public List<MapObject> getDetail() {
        return Detail;
    }

    public Area getMaster() {
        return Master;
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

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDetail(List<MapObject> detail) {
        Detail = detail;
    }

    public void setMaster(Area master) {
        Master = master;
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
