/*
 * Collects device registration details: hardware ID, default and chosen device names, device type,
 * device and management IDs, status, product type, last login, version info, branch and company
 * code. Each of the twelve fields has a setter and none has a getter in this class, so an instance
 * is filled field by field.
 */
package vn.com.cyretro.qlnh.object;

public class RegisterDeviceInfo {
    private String HardwareID;
    private String DefaultDeviceName;
    private String DeviceName;
    /**
     * DeviceType, Status and ProductType are int codes. The class does not define what their
     * values mean.
     */
    private int DeviceType;
    private String DeviceID;
    private String DeviceManagementID;
    private int Status;
    /**
     * This int field is separate from the ProductType class in this package.
     */
    private int ProductType;
    /**
     * LastLoginDate is a String, not a Date, so its format is whatever the caller writes.
     */
    private String LastLoginDate;
    private String ProductVersionInfo;
    private String BranchID;
    private String CompanyCode;

    public void setDeviceManagementID(String DeviceManagementID) {
        this.DeviceManagementID = DeviceManagementID;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public void setProductType(int ProductType) {
        this.ProductType = ProductType;
    }

    public void setLastLoginDate(String LastLoginDate) {
        this.LastLoginDate = LastLoginDate;
    }

    public void setProductVersionInfo(String ProductVersionInfo) {
        this.ProductVersionInfo = ProductVersionInfo;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public void setHardwareID(String HardwareID) {
        this.HardwareID = HardwareID;
    }

    public void setDefaultDeviceName(String DefaultDeviceName) {
        this.DefaultDeviceName = DefaultDeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }
}
