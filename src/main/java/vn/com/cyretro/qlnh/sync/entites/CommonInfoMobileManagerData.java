/*
 * Bundles the data handed to the app at login into one object: user info, the branches, database
 * options, a national id, branch registration info, an employee save result and a token. Each part
 * is a separate field with a getter and setter and no checks, so any part never set stays null.
 * Several fields share the simple name of their own type.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.object.service.starter.RegisterBranchInfo;
import vn.com.cyretro.qlnh.sync.entites.interfaces.SaveEmployeeResultObject;

/**
 * What the server sends the app at login: user, branches, options, nation and registration.
 */
public class CommonInfoMobileManagerData {
    private UserInfo UserInfo;
    /**
     * The branch list is stored as given, so entries keep their order, and nothing filters out
     * branches flagged inactive.
     */
    private List<Branch> ListBranch;
    /**
     * Options arrive as DBOptionBase items from the mobile entities package and are stored as
     * given.
     */
    private List<DBOptionBase> ListDBOption;
    private String NationalID;
    private RegisterBranchInfo RegisterBranchInfo;
    private SaveEmployeeResultObject SaveEmployeeResultObject;
    /**
     * Token starts null, and no expiry or kind is stored with it.
     */
    private String Token;

    public UserInfo getUserInfo() {
        return UserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.UserInfo = userInfo;
    }

    public List<Branch> getListBranch() {
        return ListBranch;
    }

    public void setListBranch(List<Branch> listBranch) {
        this.ListBranch = listBranch;
    }

    public List<DBOptionBase> getListDBOption() {
        return ListDBOption;
    }

    public void setListDBOption(List<DBOptionBase> listDBOption) {
        this.ListDBOption = listDBOption;
    }

    public String getNationalID() {
        return NationalID;
    }

    public void setNationalID(String nationalID) {
        this.NationalID = nationalID;
    }

    public RegisterBranchInfo getRegisterBranchInfo() {
        return RegisterBranchInfo;
    }

    public void setRegisterBranchInfo(RegisterBranchInfo registerBranchInfo) {
        this.RegisterBranchInfo = registerBranchInfo;
    }

    public SaveEmployeeResultObject getSaveEmployeeResultObject() {
        return SaveEmployeeResultObject;
    }

    public void setSaveEmployeeResultObject(SaveEmployeeResultObject saveEmployeeResultObject) {
        this.SaveEmployeeResultObject = saveEmployeeResultObject;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
