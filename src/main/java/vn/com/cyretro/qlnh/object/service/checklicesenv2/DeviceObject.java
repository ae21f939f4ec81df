/*
 * Describes the client device: model, platform, brand, OS name and version, type, name, id, user
 * agent, client IP, screen resolution, memory and hardware concurrency. Both AcceptParam and
 * AcceptHistory hold one as their Device field. It implements Serializable, so it can also pass
 * through Java serialization.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

import java.io.Serializable;

public class DeviceObject implements Serializable {



    private String DeviceModel;
    private String Platform;
    /**
     * The only non-String field. As an Integer it stays null when unknown, while memory is kept as
     * a String.
     */
    private Integer HardwareConcurrency;
    private String DeviceId;
    private String DeviceBrand;
    private String OSName;
    /**
     * The client IP is held as text with no format check.
     */
    private String ClientIP;
    private String DeviceMemory;
    private String ScreenResolution;
    private String DeviceType;
    private String UserAgent;
    private String OSVersion;
    private String DeviceName;

    /**
     * Twelve of the thirteen parameters are String, so swapped arguments still compile. The order
     * matches the field order: model, platform, hardware concurrency, id, brand, OS name, client
     * IP, memory, screen resolution, type, user agent, OS version, name. It differs from the
     * alphabetical order of the getters.
     */
    public DeviceObject(String deviceModel, String platform, Integer hardwareConcurrency, String deviceId, String deviceBrand, String OSName, String clientIP, String deviceMemory, String screenResolution, String deviceType, String userAgent, String OSVersion, String deviceName) {
        DeviceModel = deviceModel;
        Platform = platform;
        HardwareConcurrency = hardwareConcurrency;
        DeviceId = deviceId;
        DeviceBrand = deviceBrand;
        this.OSName = OSName;
        ClientIP = clientIP;
        DeviceMemory = deviceMemory;
        ScreenResolution = screenResolution;
        DeviceType = deviceType;
        UserAgent = userAgent;
        this.OSVersion = OSVersion;
        DeviceName = deviceName;
    }

    /**
     * Leaves every field null, for filling through setters or by reflection.
     */
    public DeviceObject() {

    }

    public String getClientIP() {
        return ClientIP;
    }

    public String getDeviceBrand() {
        return DeviceBrand;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceMemory() {
        return DeviceMemory;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public Integer getHardwareConcurrency() {
        return HardwareConcurrency;
    }

    public String getOSName() {
        return OSName;
    }

    public String getOSVersion() {
        return OSVersion;
    }

    public String getPlatform() {
        return Platform;
    }

    public String getScreenResolution() {
        return ScreenResolution;
    }

    public String getUserAgent() {
        return UserAgent;
    }

    public void setClientIP(String clientIP) {
        ClientIP = clientIP;
    }

    public void setDeviceBrand(String deviceBrand) {
        DeviceBrand = deviceBrand;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceMemory(String deviceMemory) {
        DeviceMemory = deviceMemory;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public void setHardwareConcurrency(Integer hardwareConcurrency) {
        HardwareConcurrency = hardwareConcurrency;
    }

    /**
     * The parameter and the field share the name OSName, hence this. The same holds for
     * setOSVersion.
     */
    public void setOSName(String OSName) {
        this.OSName = OSName;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setPlatform(String platform) {
        Platform = platform;
    }

    public void setScreenResolution(String screenResolution) {
        ScreenResolution = screenResolution;
    }

    public void setUserAgent(String userAgent) {
        UserAgent = userAgent;
    }
}
