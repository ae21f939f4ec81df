/*
 * Holds six on/off switches that decide which optional sections the close-shift printout includes.
 * Each switch starts false and has its own getter and setter.
 */
package vn.com.cyretro.qlnh.object;

/**
 * Lớp dùng để ví dụ khi in đấu ca, lưu các giá trị mặc định, để in máy phục vụ chuẩn bị.
 */
public class PrintCustomCloseShiftParam {
    /**
     * The explicit false matches Java's default, so a new instance turns every section off until
     * setters turn sections on.
     */
    private boolean IsPrintOrderNotPayment = false;
    private boolean IsPrintReceipt = false;
    private boolean IsPrintCAPaymentDetail = false;
    private boolean IsPrintPaymentCardDetail = false;
    private boolean IsPrintPaymentDebitDetail = false;
    private boolean IsPrintShiftRecordDetail = false;

    /**
     * The getter names drop the "Is" prefix of the fields, so this returns IsPrintCAPaymentDetail.
     */
    public boolean isPrintCAPaymentDetail() {
        return IsPrintCAPaymentDetail;
    }

    public boolean isPrintOrderNotPayment() {
        return IsPrintOrderNotPayment;
    }

    public boolean isPrintPaymentCardDetail() {
        return IsPrintPaymentCardDetail;
    }

    public boolean isPrintPaymentDebitDetail() {
        return IsPrintPaymentDebitDetail;
    }

    public boolean isPrintReceipt() {
        return IsPrintReceipt;
    }

    public boolean isPrintShiftRecordDetail() {
        return IsPrintShiftRecordDetail;
    }

    /**
     * Each setter changes only its own switch; no rule links the switches, so any combination can
     * be set.
     */
    public void setPrintCAPaymentDetail(boolean printCAPaymentDetail) {
        IsPrintCAPaymentDetail = printCAPaymentDetail;
    }

    public void setPrintOrderNotPayment(boolean printOrderNotPayment) {
        IsPrintOrderNotPayment = printOrderNotPayment;
    }

    public void setPrintPaymentCardDetail(boolean printPaymentCardDetail) {
        IsPrintPaymentCardDetail = printPaymentCardDetail;
    }

    public void setPrintPaymentDebitDetail(boolean printPaymentDebitDetail) {
        IsPrintPaymentDebitDetail = printPaymentDebitDetail;
    }

    public void setPrintReceipt(boolean printReceipt) {
        IsPrintReceipt = printReceipt;
    }

    public void setPrintShiftRecordDetail(boolean printShiftRecordDetail) {
        IsPrintShiftRecordDetail = printShiftRecordDetail;
    }
}
