/*
 * Describes a device by brand, model, names, manufacturer, OS and release versions and two CPU ABI
 * strings. Gson's SerializedName ties each camel-case Java field to a capitalized JSON key, so
 * Gson reads and writes those keys rather than the field names. The accessors only get and set the
 * strings.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

public class DeviceCapabilityObject {

    /**
     * Gson uses the annotated string in place of the field name when serializing and when
     * deserializing, so a Java field can be renamed freely, but editing the string changes the
     * JSON key that is read and written.
     */
    @SerializedName("BrandName")
    private String brandName;

    @SerializedName("DeviceModel")
    private String deviceModel;

    @SerializedName("DeviceName")
    private String deviceName;

    @SerializedName("DeviceProductName")
    private String deviceProductName;

    @SerializedName("Manufacturer")
    private String manufacturer;

    /**
     * The key is matched exactly as written, so the field osVersion corresponds to the key
     * OSVersion, with its different capitals.
     */
    @SerializedName("OSVersion")
    private String osVersion;

    @SerializedName("ReleaseVersion")
    private String releaseVersion;

    /**
     * The accessors for the two ABI fields keep the lower-case c of the field names: getcPUABI01,
     * setcPUABI01, getcPUABI02 and setcPUABI02.
     */
    @SerializedName("CPUABI01")
    private String cPUABI01;

    @SerializedName("CPUABI02")
    private String cPUABI02;

    public String getBrandName() {
        return brandName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceProductName() {
        return deviceProductName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public String getcPUABI01() {
        return cPUABI01;
    }

    public String getcPUABI02() {
        return cPUABI02;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceProductName(String deviceProductName) {
        this.deviceProductName = deviceProductName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setcPUABI01(String cPUABI01) {
        this.cPUABI01 = cPUABI01;
    }

    public void setcPUABI02(String cPUABI02) {
        this.cPUABI02 = cPUABI02;
    }
}
