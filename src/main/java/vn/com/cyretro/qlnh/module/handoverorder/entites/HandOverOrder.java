/*
 * Builds one hand-over row from either an Order or a Booking, copying the shown fields once in the
 * constructor. Later changes to the source object are not reflected in the row. After
 * construction, only the selected flag changes, through setSelected.
 */
package vn.com.cyretro.qlnh.module.handoverorder.entites;

import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Order;

/**
 * One row of the hand-over list: an open order (OrderID set) or a booking (BookingID set, no
 * OrderID), with what the rows show and search, and whether it is ticked.
 */
public class HandOverOrder {
    private String OrderID;
    private String BookingID;
    private String OrderNo;
    /**
     * Holds the int value of an order type; for booking rows it is the OrderType.BOOKING value.
     */
    private int OrderType;
    /**
     * Holds the int value of an order status; for booking rows it is the OrderStatus.BOOKING
     * value.
     */
    private int OrderStatus;
    private String TableName;
    private String CustomerName;
    private String CustomerTel;
    private int NumberOfPeople;
    private double TotalAmount;
    private boolean selected;

    /**
     * Leaves every field null, zero or false.
     */
    public HandOverOrder() {
    }

    public HandOverOrder(Order order) {
        OrderID = order.getOrderID();
        OrderNo = order.getOrderNo();
        OrderType = order.getOrderType();
        OrderStatus = order.getOrderStatus();
        TableName = order.getTableName();
        CustomerName = order.getCustomerName();
        CustomerTel = order.getCustomerTel();
        NumberOfPeople = order.getNumberOfPeople();
        TotalAmount = order.getTotalAmount();
    }

    public HandOverOrder(Booking booking) {
        BookingID = booking.getBookingID();
        // The booking number goes into OrderNo, so both kinds of row read their number from the
        // same getter.
        OrderNo = booking.getBookingNo();
        // A booking gets no type or status from its source. It is given the BOOKING values of both
        // enums, which tell booking rows apart from order rows.
        OrderType = vn.com.cyretro.qlnh.enums.OrderType.BOOKING.getValue();
        OrderStatus = vn.com.cyretro.qlnh.enums.OrderStatus.BOOKING.getValue();
        TableName = booking.getTableName();
        CustomerName = booking.getCustomerName();
        CustomerTel = booking.getCustomerTel();
        NumberOfPeople = booking.getNumberOfPeople();
        TotalAmount = booking.getTotalAmount();
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public String getTableName() {
        return TableName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
