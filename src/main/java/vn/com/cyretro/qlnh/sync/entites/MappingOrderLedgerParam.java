/*
 * Request holder for the ledger numbers. The caller fills the branch, the employee, the int
 * document type and the device fields through the setters, which store values unchanged with no
 * checks.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * Asks the server for the next ledger numbers (AutoID row) of a document type for this branch and employee.
 */
public class MappingOrderLedgerParam {
    private String BranchID;
    private String EmployeeID;
    /**
     * An int that defaults to 0 when setRefType is never called, so an unset document type goes
     * out as 0, not as null.
     */
    private int RefType;
    private String UserName;
    /**
     * DeviceID and DeviceName, together with UserName, describe who is asking; each stays null
     * unless it is set.
     */
    private String DeviceID;
    private String DeviceName;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        this.DeviceName = deviceName;
    }
}
