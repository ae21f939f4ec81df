/*
 * Holds the company code, numeric device code and version string for a mobile version check, with
 * no logic. deviceCode is a primitive int, so it reads 0 until it is set.
 */
package vn.com.cyretro.qlnh.object.service;

public class VersionInfoMobileRequest {
    private String companyCode;
    private int deviceCode;
    private String version;

    public String getCompanyCode() {
        return companyCode;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
