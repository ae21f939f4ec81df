/*
 * Holds a version-check reply: a result code with an error message, the latest version and its
 * description, a supported version, a live-update link, an environment and the device code.
 * Versions are plain strings, so any comparison between them is left to the caller.
 */
package vn.com.cyretro.qlnh.object.service;

public class VersionInfoMobileResponse {
    /**
     * The int fields default to 0 when the reply leaves them out, so a 0 cannot be told apart from
     * a missing value.
     */
    private int DeviceCode;
    private int Environment;
    private String ErrorMessage;
    /**
     * The spelling Lastest is part of the field name. Where field names map to JSON keys, renaming
     * this field changes the key.
     */
    private String LastestVersion;
    private String LastestVersionDescription;
    private String LinkLiveUpdate;
    private int Result;
    private String SupportVersion;

    public int getDeviceCode() {
        return DeviceCode;
    }

    public int getEnvironment() {
        return Environment;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getLastestVersion() {
        return LastestVersion;
    }

    public String getLastestVersionDescription() {
        return LastestVersionDescription;
    }

    public String getLinkLiveUpdate() {
        return LinkLiveUpdate;
    }

    public int getResult() {
        return Result;
    }

    public String getSupportVersion() {
        return SupportVersion;
    }

    public void setDeviceCode(int deviceCode) {
        DeviceCode = deviceCode;
    }

    public void setEnvironment(int environment) {
        Environment = environment;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setLastestVersion(String lastestVersion) {
        LastestVersion = lastestVersion;
    }

    public void setLastestVersionDescription(String lastestVersionDescription) {
        LastestVersionDescription = lastestVersionDescription;
    }

    public void setLinkLiveUpdate(String linkLiveUpdate) {
        LinkLiveUpdate = linkLiveUpdate;
    }

    public void setResult(int result) {
        Result = result;
    }

    public void setSupportVersion(String supportVersion) {
        SupportVersion = supportVersion;
    }
}
