/*
 * Request bean for the quick support link lookup, holding an int device code and a version string
 * with plain getters and setters.
 */
package vn.com.cyretro.qlnh.object.service;

public class GetLinkQuickSupportRequest {
    private int deviceCode;
    private String version;

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
