/*
 * Holds the branch, user and display identity as a Serializable bean with plain getters and
 * setters. toString renders the bean as JSON through Gson.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.Gson;

import java.io.Serializable;

public class CommonParam implements Serializable {
    private String BranchID;
    private String UserID;
    private String UserName;
    private String FullName;
    private String Tel;

    /**
     * Fills the identity with fixed built-in identifier strings and the name admin. Tel stays null
     * until setTel is called.
     */
    public CommonParam() {
        BranchID = "994C6FE5-DA83-441B-A0E8-57A6FED98FB2";
        UserID = "3FF836C5-557A-4F0C-A56C-984CF93D0CEE";
        UserName = "admin";
        FullName = "admin";
    }

    public CommonParam(String branchID, String userID, String userName) {
        BranchID = branchID;
        UserID = userID;
        UserName = userName;
        // FullName is not taken from the arguments: it is admin until setFullName changes it.
        FullName = "admin";
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getFullName() {
        return FullName;
    }

    public String getTel() {
        return Tel;
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public String toString() {
        // A fresh Gson uses the field names as JSON keys, e.g. BranchID, and by default leaves out
        // null fields such as an unset Tel.
        return new Gson().toJson(this);
    }
}
