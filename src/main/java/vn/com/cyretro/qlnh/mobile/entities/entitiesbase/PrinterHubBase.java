/*
 * Holds one printer hub record as plain mutable fields. Each field is read and written only
 * through its own getter and setter, with no checks or conversion. Nothing runs when a value is
 * set, so fields can be filled in any order, and any field left unset stays null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class PrinterHubBase {
    /**
     * PrinterHubID is the only field marked with IPrimaryKeyAnnotation(isPrimaryKey = true), which
     * makes it this type's key field.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String PrinterHubID;
    private String BranchID;
    private String DeviceID;
    private String IPAddress;
    /**
     * Port is a String like IPAddress, so nothing here parses it or checks its range; a value such
     * as "9100" is stored exactly as passed.
     */
    private String Port;
    private String ComputerName;
    private String Description;

    public String getBranchID() {
        return BranchID;
    }

    public String getComputerName() {
        return ComputerName;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public String getPort() {
        return Port;
    }

    public String getPrinterHubID() {
        return PrinterHubID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setComputerName(String computerName) {
        ComputerName = computerName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
    }

    public void setPort(String port) {
        Port = port;
    }

    public void setPrinterHubID(String printerHubID) {
        PrinterHubID = printerHubID;
    }
}
