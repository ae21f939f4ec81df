/*
 * Holds a company code, user name and password, each written through its own setter, and the class
 * declares no getters.
 */
package vn.com.cyretro.qlnh.object;

public class RegisterInfo {
    private String CompanyCode;
    private String UserName;
    private String PassWord;

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setPassWord(String PassWord) {
        this.PassWord = PassWord;
    }
}
