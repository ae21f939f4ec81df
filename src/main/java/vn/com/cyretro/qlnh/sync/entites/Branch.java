/*
 * Holds the fields describing one branch (id, code, name, address, phone, login mode and an
 * inactive flag) as a plain mutable object. Nothing here validates the values or relates them to
 * each other, and LoginMode is free text.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * A branch (restaurant) of the company, as the server's login and sync data give it.
 */
public class Branch {
    private String BranchID;
    /**
     * BranchID and BranchCode are separate strings; nothing keeps them unique or in step.
     */
    private String BranchCode;
    private String BranchName;
    private String Address;
    private String Tel;
    private String LoginMode;
    /**
     * The flag is negative: isInactive() returning false, the default, means the branch counts as
     * active, so a branch built without setInactive is treated as in use.
     */
    private boolean Inactive;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        this.BranchCode = branchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        this.BranchName = branchName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getLoginMode() {
        return LoginMode;
    }

    public void setLoginMode(String loginMode) {
        this.LoginMode = loginMode;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }
}
