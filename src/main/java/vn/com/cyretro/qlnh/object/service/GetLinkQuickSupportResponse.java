/*
 * Reply for the quick support link lookup, with device code, environment, error message, latest
 * app version, support link and a result code.
 */
package vn.com.cyretro.qlnh.object.service;

public class GetLinkQuickSupportResponse {
    /**
     * Mã thiết bị
     */
    private int DeviceCode;
    /**
     * Môi trường
     */
    private int Environment = 0;
    /**
     * Thông báo lỗi
     */
    private String ErrorMessage;
    /**
     * AppVersion mới nhất được cập nhật
     */
    private String LastestVersion;
    /**
     * Link hỗ trợ nhanh
     */
    private String LinkQuickSupport;
    /**
     * Kết quả
     */
    private int Result;

    public int getDeviceCode() {
        return DeviceCode;
    }

    /**
     * Environment starts at 0 and keeps that value when the reply has no such key and the setter
     * is never called.
     */
    public int getEnvironment() {
        return Environment;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getLastestVersion() {
        return LastestVersion;
    }

    public String getLinkQuickSupport() {
        return LinkQuickSupport;
    }

    /**
     * Result and ErrorMessage are separate fields; nothing here ties a particular Result to a
     * message.
     */
    public int getResult() {
        return Result;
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

    public void setLinkQuickSupport(String linkQuickSupport) {
        LinkQuickSupport = linkQuickSupport;
    }

    public void setResult(int result) {
        Result = result;
    }
}
