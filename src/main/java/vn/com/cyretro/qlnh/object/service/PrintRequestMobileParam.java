/*
 * Bundles one print request for Gson: a PrintAction code, two device-configuration IDs and several
 * payload slots, one generic and three typed. Each @SerializedName value matches its field name,
 * so renaming a Java field keeps the JSON key fixed. No setter clears or checks the other slots,
 * so more than one payload can be set at once.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

/**
 * T is erased at run time. When reading this class with Gson, give the full parameterized type,
 * e.g. via TypeToken, so that PrintDataMobile is built as the concrete T rather than a generic
 * map.
 */
public class PrintRequestMobileParam<T> {
    /**
     * Action in
     */
    @SerializedName(value = "PrintAction")
    private int PrintAction;

    /**
     * ID cấu hình máy in kho món trên app
     */
    @SerializedName(value = "AreaServiceID")
    private String AreaServiceID;

    /**
     * ID cấu hình máy in trên app
     */
    @SerializedName(value = "DeviceID")
    private String DeviceID;

    /**
     * Dữ liệu in
     */
    @SerializedName(value = "PrintDataMobile")
    private T PrintDataMobile;

    /**
     * Dữ liệu in phiếu yêu cầu nhân viên
     */
    @SerializedName(value = "PrintEntertainmentNote")
    private EntertainmentNote PrintEntertainmentNote;

    /**
     * Dữ liệu in SAInvoice
     */
    @SerializedName(value = "PrintSAInvoice")
    private ObjectPrintSAInvoice PrintSAInvoice;

    /**
     * Dữ liệu in ca bán hàng
     */
    @SerializedName(value = "PrintShiftRecordData")
    private ObjectPrintShiftRecord PrintShiftRecordData;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public int getPrintAction() {
        return PrintAction;
    }

    public T getPrintDataMobile() {
        return PrintDataMobile;
    }

    public EntertainmentNote getPrintEntertainmentNote() {
        return PrintEntertainmentNote;
    }

    public ObjectPrintSAInvoice getPrintSAInvoice() {
        return PrintSAInvoice;
    }

    public ObjectPrintShiftRecord getPrintShiftRecordData() {
        return PrintShiftRecordData;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    /**
     * PrintAction is a primitive int, so a request whose action was never set, or whose JSON lacks
     * the key, carries 0.
     */
    public void setPrintAction(int printAction) {
        PrintAction = printAction;
    }

    public void setPrintDataMobile(T printDataMobile) {
        PrintDataMobile = printDataMobile;
    }

    public void setPrintEntertainmentNote(EntertainmentNote printEntertainmentNote) {
        PrintEntertainmentNote = printEntertainmentNote;
    }

    public void setPrintSAInvoice(ObjectPrintSAInvoice printSAInvoice) {
        PrintSAInvoice = printSAInvoice;
    }

    public void setPrintShiftRecordData(ObjectPrintShiftRecord printShiftRecordData) {
        PrintShiftRecordData = printShiftRecordData;
    }
}
