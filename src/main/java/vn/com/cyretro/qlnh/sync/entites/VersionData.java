package vn.com.cyretro.qlnh.sync.entites;

import java.util.Date;

/**
 * Version details of one device installation as stored by the server. The field names are the JSON
 * keys, so renaming them changes the payload.
 */
public class VersionData {
    /**
     * Mô tả
     * Id dữ liệu version
     */
    private String VersionDataID;

    /**
     * Mô tả
     * Mã công ty
     */
    private String CompanyCode;

    /**
     * Mô tả
     * Chi nhanh
     */
    private String BranchID;

    /**
     * Mô tả
     * Loại ứng dụng
     */
    private int AppType;

    /**
     * Mô tả
     * thiết bị
     */
    private String DeviceID;

    /**
     * Mô tả
     * Loại thiết bị
     */
    private int DeviceKind;

    /**
     * Mô tả
     * Loại dịch vụ
     */
    private int ServiceType;

    /**
     * Mô tả
     * Ngày Tạo
     */
    private Date CreatedDate;

    /**
     * Mô tả
     * Ngày sửa
     */
    private Date ModifiedDate;

    /**
     * Mô tả
     * Phiên bản của giao diện
     */
    private String FEVersion;

    /**
     * Mô tả
     * Thông tin hệ điều hành
     */
    private String OSInfo;

    public int getAppType() {
        return AppType;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getDeviceKind() {
        return DeviceKind;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getOSInfo() {
        return OSInfo;
    }

    public int getServiceType() {
        return ServiceType;
    }

    public String getVersionDataID() {
        return VersionDataID;
    }

    public void setAppType(int appType) {
        AppType = appType;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceKind(int deviceKind) {
        DeviceKind = deviceKind;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOSInfo(String OSInfo) {
        this.OSInfo = OSInfo;
    }

    public void setServiceType(int serviceType) {
        ServiceType = serviceType;
    }

    public void setVersionDataID(String versionDataID) {
        VersionDataID = versionDataID;
    }
}
