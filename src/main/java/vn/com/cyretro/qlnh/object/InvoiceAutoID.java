/*
 * Holds the device and registration strings that go with invoice numbering for one device and
 * branch, plus a running number. Most fields have both a getter and a setter, but not all, so
 * check which side exists before relying on a field.
 */
package vn.com.cyretro.qlnh.object;

public class InvoiceAutoID {
    /**
     * DeviceType and BranchID can be set but are never read back through this class.
     */
    private int DeviceType;
    private String BranchID;
    private String MINCode;
    private String VATREGTINCode;
    private String SerialNumber;
    private String RegisterNumber;
    private String DeviceSupplier;
    /**
     * AutoNumber can only be read; no method in this class changes it.
     */
    private int AutoNumber;
    private String DeviceID;

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String MINCode) {
        this.MINCode = MINCode;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public void setVATREGTINCode(String VATREGTINCode) {
        this.VATREGTINCode = VATREGTINCode;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public void setRegisterNumber(String RegisterNumber) {
        this.RegisterNumber = RegisterNumber;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public void setDeviceSupplier(String DeviceSupplier) {
        this.DeviceSupplier = DeviceSupplier;
    }

    public int getAutoNumber() {
        return AutoNumber;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String DeviceID) {
        this.DeviceID = DeviceID;
    }

    public void setDeviceType(int DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }
}
