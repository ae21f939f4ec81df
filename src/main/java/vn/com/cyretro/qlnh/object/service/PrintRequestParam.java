package vn.com.cyretro.qlnh.object.service;

/**
 * Without annotations Gson uses the field names as they are, so the key is "PrintData" and
 * renaming a field changes the JSON.
 */
public class PrintRequestParam<T> {
    /**
     * Action in
     */
    private int PrintAction;

    /**
     * ID cấu hình máy in kho món trên app
     */
    private String AreaServiceID;

    /**
     * ID cấu hình máy in trên app
     */
    private String DeviceID;

    /**
     * Dữ liệu in
     */
    private T PrintData;

    /**
     * Phiếu yêu cầu nhân viên
     */
    private EntertainmentNote PrintEntertainmentNote;

    /**
     * Dữ liệu SAInvoice
     */
    private ObjectPrintSAInvoice PrintSAInvoice;

    /**
     * Dữ liệu ca bán hàng
     */
    private ObjectPrintShiftRecord PrintShiftRecordData;
    /**
     * Cờ xác định có lưu dữ liệu đã in hay không
     */
    private Boolean IsNotSaveData;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public int getPrintAction() {
        return PrintAction;
    }

    public void setPrintAction(int printAction) {
        PrintAction = printAction;
    }

    public T getPrintData() {
        return PrintData;
    }

    public void setPrintData(T printData) {
        PrintData = printData;
    }

    public EntertainmentNote getPrintEntertainmentNote() {
        return PrintEntertainmentNote;
    }

    public void setPrintEntertainmentNote(EntertainmentNote printEntertainmentNote) {
        PrintEntertainmentNote = printEntertainmentNote;
    }

    public ObjectPrintSAInvoice getPrintSAInvoice() {
        return PrintSAInvoice;
    }

    public void setPrintSAInvoice(ObjectPrintSAInvoice printSAInvoice) {
        PrintSAInvoice = printSAInvoice;
    }

    public ObjectPrintShiftRecord getPrintShiftRecordData() {
        return PrintShiftRecordData;
    }

    public void setPrintShiftRecordData(ObjectPrintShiftRecord printShiftRecordData) {
        PrintShiftRecordData = printShiftRecordData;
    }
    /**
     * The flag can only be set here, since there is no getter.
     */
    public void setNotSaveData(Boolean notSaveData) {
        IsNotSaveData = notSaveData;
    }
}
