package vn.com.cyretro.qlnh.object.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-annotated bean for a new booking-delivery push, carrying the booking id, an integer status
 * and the customer name. Each explicit SerializedName key equals its field name, so a field can be
 * renamed in Java without changing the JSON key it binds.
 */
public class NewBookingDeliveryNotification {

    /*Mã đặt giao*/
    @SerializedName("BookingDeliveryID")
    private String BookingDeliveryID;

    /*Trạng thái của đặt giao*/ 
    @SerializedName("Status")
    private int Status;

    /*Tên khách hàng*/
    @SerializedName("CustomerName")
    private String CustomerName;

    public NewBookingDeliveryNotification() {
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * Status is an integer code whose meanings are not defined here, and it reads 0 when the JSON
     * omits it.
     */
    public int getStatus() {
        return Status;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        BookingDeliveryID = bookingDeliveryID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
