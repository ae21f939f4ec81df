/*
 * Holds the reply of the latest version check: a flag saying whether to check, the latest version,
 * the minimum supported versions and an extra String payload, all through plain accessors.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of the latest app version check: whether to check, the latest and the oldest supported versions.
 */
public class CheckLastestVersionAppResponse {
    /**
     * Defaults to false, so a new instance reads as no check needed.
     */
    private boolean NeedCheck;
    private String LastestVersion;
    /**
     * Versions stay Strings; this class does not compare them, and comparing them as plain text
     * puts "1.10" before "1.9", so any ordering needs their numeric parts.
     */
    private String MinSupportVersions;
    private String Data;

    public boolean isNeedCheck() {
        return NeedCheck;
    }

    public void setNeedCheck(boolean needCheck) {
        this.NeedCheck = needCheck;
    }

    public String getLastestVersion() {
        return LastestVersion;
    }

    public void setLastestVersion(String lastestVersion) {
        this.LastestVersion = lastestVersion;
    }

    public String getMinSupportVersions() {
        return MinSupportVersions;
    }

    public void setMinSupportVersions(String minSupportVersions) {
        this.MinSupportVersions = minSupportVersions;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
