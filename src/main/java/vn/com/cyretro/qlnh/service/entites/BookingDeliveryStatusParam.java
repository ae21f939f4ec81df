/*
 * Describes a status change for one 5Food delivery booking: the booking and order IDs, the new
 * status, a cancel reason with its type, the device type and the reference of the invoice that
 * settles it. All fields are plain values with getters and setters, and none depends on another
 * inside this class.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Changes the status of a 5Food delivery booking, with the invoice that settles it or the reason it was cancelled.
 */
public class BookingDeliveryStatusParam {
    private String BookingDeliveryID;
    private String OrderID;
    /**
     * A bare int rather than an enum, so any value is accepted; the meaning of each number is not
     * defined in this class.
     */
    private int BookingStatus;
    /**
     * CancelReasonType defaults to 0 and CancelReason to null; both are sent as set whatever
     * BookingStatus is.
     */
    private int CancelReasonType;
    private String CancelReason;
    /**
     * Also a bare int defaulting to 0 with no range check.
     */
    private int DeviceType;
    private String RefID;
    private String RefNo;
    /**
     * Kept as a String, not a Date, so whoever sets it decides the date format; RefID, RefNo and
     * RefDate are null until set.
     */
    private String RefDate;

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        this.BookingDeliveryID = bookingDeliveryID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        this.BookingStatus = bookingStatus;
    }

    public int getCancelReasonType() {
        return CancelReasonType;
    }

    public void setCancelReasonType(int cancelReasonType) {
        this.CancelReasonType = cancelReasonType;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.CancelReason = cancelReason;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.DeviceType = deviceType;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public String getRefDate() {
        return RefDate;
    }

    public void setRefDate(String refDate) {
        this.RefDate = refDate;
    }
}
