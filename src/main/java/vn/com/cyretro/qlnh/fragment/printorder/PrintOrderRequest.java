package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Only refID, sendGroupID, kitchenID and reprintCount come from the constructor; every other
 * field stays null, 0 or false until set.
 */
public class PrintOrderRequest {
    private String refID;
    /**
     * Stored but has no getter here.
     */
    private String sendGroupID;
    private String kitchenID;
    private int reprintCount;

    private Order order;
    private Booking booking;
    private List<OrderDetail> orderDetails;
    private List<BookingDetail> bookingDetails;
    private String customerName;
    private String note;
    private Date orderDate;
    private int index;
    private String tableName;
    /**
     * No setter exists, so isPrintAll is always false.
     */
    private boolean printAll;
    private int sendType;
    protected boolean resend;

    public PrintOrderRequest(String refID, String sendGroupID, String kitchenID, int reprintCount) {
        this.refID = refID;
        this.sendGroupID = sendGroupID;
        this.kitchenID = kitchenID;
        this.reprintCount = reprintCount;
    }

    public Booking getBooking() {
        return booking;
    }

    public List<BookingDetail> getBookingDetails() {
        return bookingDetails;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Order getOrder() {
        return order;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetails;
    }

    public String getNote() {
        return note;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public int getIndex() {
        return index;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isPrintAll() {
        return printAll;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setBookingDetails(List<BookingDetail> bookingDetails) {
        this.bookingDetails = bookingDetails;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    // Read by the print screen's handler of this request (PrintOrderParentFragment).

    /**
     * The order or booking ID.
     */
    public String getRefID() {
        return refID;
    }

    /**
     * The kitchen or bar to print at.
     */
    public String getKitchenID() {
        return kitchenID;
    }

    /**
     * How many times the ticket has been reprinted.
     */
    public int getReprintCount() {
        return reprintCount;
    }

    /**
     * The kind of send (SendKitchenType value); none is set on a reprint request.
     */
    public int getSendType() {
        return sendType;
    }

    public boolean isResend() {
        return resend;
    }
}
