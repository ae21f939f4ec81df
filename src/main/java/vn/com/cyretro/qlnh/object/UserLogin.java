/*
 * Groups a user name, a password, a branch, an int roles value and a UserInfo object behind plain
 * getters and setters; nothing is validated or derived, and every field starts as null or 0.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.sync.entites.UserInfo;

public class UserLogin {

    private String userName;
    private String passWord;
    private String branch;
    /**
     * A single int that this class only stores and returns; any meaning of its bits or values is
     * left to callers.
     */
    private int roles;
    private UserInfo userInfo;

    public String getBranch() {
        return branch;
    }

    public String getPassWord() {
        return passWord;
    }

    public int getRoles() {
        return roles;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setBranch(final String branch) {
        this.branch = branch;
    }

    public void setPassWord(final String passWord) {
        this.passWord = passWord;
    }

    public void setRoles(final int roles) {
        this.roles = roles;
    }

    /**
     * The UserInfo reference is stored as given, so changes made through it later are visible
     * here.
     */
    public void setUserInfo(final UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }
}
