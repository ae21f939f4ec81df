/*
 * Collects the data for one notification registration: app, device and its push token, device
 * type, front-end version, user, language, branch and an Active flag. It is a plain mutable object
 * with no checks, filled through setters by the caller, and any field left unset stays null or
 * zero.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Device that receives (or no longer receives) push notifications.
 */
public class RegisterNotificationParam {
    private String AppName;
    /**
     * DeviceID names the device and DeviceTokenID holds its push token; they are separate values,
     * and setting one never changes the other.
     */
    private String DeviceID;
    private String DeviceTokenID;
    /**
     * DeviceType and FEVersion are plain ints with no named constants here, and both read 0 until
     * set.
     */
    private int DeviceType;
    private int FEVersion;
    private String UserID;
    private String Language;
    /**
     * Active is false until setActive(true) is called, so a caller that forgets to set it ends up
     * describing the inactive case.
     */
    private boolean Active;
    /**
     * Branch id is kept apart from UserID, so one user on several branches needs one object per
     * branch.
     */
    private String BranchID;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        this.AppName = appName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getDeviceTokenID() {
        return DeviceTokenID;
    }

    public void setDeviceTokenID(String deviceTokenID) {
        this.DeviceTokenID = deviceTokenID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.DeviceType = deviceType;
    }

    public int getFEVersion() {
        return FEVersion;
    }

    public void setFEVersion(int fEVersion) {
        this.FEVersion = fEVersion;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        this.Language = language;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }
}
