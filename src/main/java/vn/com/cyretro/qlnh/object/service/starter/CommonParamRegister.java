/*
 * Holds a token, branch ID, company code and user ID for a request. Only the user ID is filled
 * automatically, in the constructor. The other three stay null until set. Unlike
 * CommonParamStarter, nothing here is read from preferences or the database.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class CommonParamRegister {

    public CommonParamRegister(){
        // Read once at construction, so a later change to the cached user ID reaches this object
        // only through setUserID.
        UserID = CommonUtils.getCachedUserId();
    }

    /**
     * Token dịch vụ
     */
    private String Token;
    /**
     * Mã cơ sở kinh doanh
     */
    private String BranchID;

    /**
     * Mã công ty
     */
    private String CompanyCode;

    /**
     * ID người đăng nhập
     */
    private String UserID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getToken() {
        return Token;
    }

    public String getUserID() {
        return UserID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
