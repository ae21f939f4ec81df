/*
 * Request holder for the branch list: company code, user name and token, each stored unchanged by
 * its setter.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * Asks the sync service for the branches of a company.
 */
public class SyncBranchParam {
    private String CompanyCode;
    private String UserName;
    /**
     * Null until setToken is called; no check is made on its form.
     */
    private String Token;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
