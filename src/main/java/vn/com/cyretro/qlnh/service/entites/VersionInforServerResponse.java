/*
 * Carries a version check reply: a success flag, a NeedCheck flag, the latest version as text and
 * a Data string holding JSON. Both flags start false and the strings null, and nothing here
 * compares versions.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of the server version request; Data is the JSON of the version.
 */
public class VersionInforServerResponse {
    private boolean Success;
    private boolean NeedCheck;
    private String LastestVersion;
    private String Data;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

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

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
