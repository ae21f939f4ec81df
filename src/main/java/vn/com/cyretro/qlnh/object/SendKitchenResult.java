/*
 * The result of sending an order or a booking to the kitchen. One constructor takes an order and
 * its lines, another takes a booking and its lines, and the no-argument constructor leaves
 * everything null. For an order, it also builds an OrderBase copy and two separate lists of
 * OrderDetailBase copies of the lines. Callers read all values through getters.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

public class SendKitchenResult {
    private boolean IsSucess;
    private List<OrderDetail> OrderDetailListForPrintCheckItem;
    private List<OrderDetailBase> OrderDetailSyncList;
    private Order Order;
    private List<OrderDetail> OrderDetailList;
    private Booking Booking;
    private List<BookingDetail> BookingDetailList;
    private OrderBase OrderBase;
    private List<OrderDetailBase> OrderDetailBaseLocalList;

    public SendKitchenResult() {
    }

    /**
     * If order is null, only the flag and the two given references are kept, and OrderBase and
     * both base lists stay null. If order is not null while orderDetailList is null, the for loop
     * throws NullPointerException.
     */
    public SendKitchenResult(boolean isSucess, Order order, List<OrderDetail> orderDetailList) {
        this.IsSucess = isSucess;
        this.Order = order;
        this.OrderDetailList = orderDetailList;
        // The order and the lines sent as table rows: those posted to the server, and those updated here.
        if (order != null) {
            this.OrderBase = ObjectFieldCopier.copyFields(new OrderBase(), order);
            this.OrderDetailSyncList = new ArrayList<>();
            this.OrderDetailBaseLocalList = new ArrayList<>();
            // Each line goes through copyFields twice, each time into a fresh new OrderDetailBase,
            // so a line from a two-line order adds one row to each list and each list ends with
            // two rows.
            for (OrderDetail detail : orderDetailList) {
                OrderDetailSyncList.add(ObjectFieldCopier.copyFields(new OrderDetailBase(), detail));
                OrderDetailBaseLocalList.add(ObjectFieldCopier.copyFields(new OrderDetailBase(), detail));
            }
        }
    }

    /**
     * Leaves the order fields, including OrderBase and both base lists, null. Callers must check
     * which kind of result they hold.
     */
    public SendKitchenResult(boolean isSucess, Booking booking, List<BookingDetail> bookingDetailList) {
        this.IsSucess = isSucess;
        this.Booking = booking;
        this.BookingDetailList = bookingDetailList;
    }

    public boolean isSucess() {
        return IsSucess;
    }

    public List<OrderDetail> getOrderDetailListForPrintCheckItem() {
        return OrderDetailListForPrintCheckItem;
    }

    public List<OrderDetailBase> getOrderDetailSyncList() {
        return OrderDetailSyncList;
    }

    public Order getOrder() {
        return Order;
    }

    public List<OrderDetail> getOrderDetailList() {
        return OrderDetailList;
    }

    public Booking getBooking() {
        return Booking;
    }

    public List<BookingDetail> getBookingDetailList() {
        return BookingDetailList;
    }

    public OrderBase getOrderBase() {
        return OrderBase;
    }

    public List<OrderDetailBase> getOrderDetailBaseLocalList() {
        return OrderDetailBaseLocalList;
    }
}
