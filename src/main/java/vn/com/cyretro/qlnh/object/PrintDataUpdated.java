/*
 * Records what a print changed: the order and booking objects, their lines, reprint history and
 * label lines. Order, Booking and the two detail lists are typed Object and List<?> so that either
 * the entity classes or their Base counterparts can be stored, and the two constructors choose
 * which. Code reading these fields back has to cast.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;

/**
 * What a print through the cashier PC changed: the order or booking that was sent, its lines, the
 * reprint history written for them and the lines to print labels for.
 */
public class PrintDataUpdated {
    private Object Order;
    private Object Booking;
    private List<?> OrderDetails;
    private List<?> BookingDetails;
    /**
     * A raw List, so the setter accepts any element type and elements read back need casting.
     */
    private List ReprintHistoryBaseList;
    private List<OrderDetail> PrintLabelData;
    private List OrderDetailListAssigned;

    public PrintDataUpdated() {
    }

    /**
     * Stores the lists themselves, not copies, so later changes by the caller show here. If every
     * argument is a bare null literal, the call would not compile, because both constructors fit
     * and neither is more specific.
     */
    public PrintDataUpdated(Order order, Booking booking, List<OrderDetail> orderDetails, List<BookingDetail> bookingDetails, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.Order = order;
        this.Booking = booking;
        this.OrderDetails = orderDetails;
        this.BookingDetails = bookingDetails;
        this.ReprintHistoryBaseList = reprintHistoryBaseList;
    }

    /**
     * Same assignments as the entity-typed constructor, with the Base types. Which constructor
     * runs is decided by the static types of the arguments.
     */
    public PrintDataUpdated(OrderBase order, BookingBase booking, List<OrderDetailBase> orderDetails, List<BookingDetailBase> bookingDetails, List<ReprintHistoryBase> reprintHistoryBaseList) {
        this.Order = order;
        this.Booking = booking;
        this.OrderDetails = orderDetails;
        this.BookingDetails = bookingDetails;
        this.ReprintHistoryBaseList = reprintHistoryBaseList;
    }

    public List getReprintHistoryBaseList() {
        return ReprintHistoryBaseList;
    }

    public void setReprintHistoryBaseList(List ReprintHistoryBaseList) {
        this.ReprintHistoryBaseList = ReprintHistoryBaseList;
    }

    public List<OrderDetail> getPrintLabelData() {
        return PrintLabelData;
    }

    public void setPrintLabelData(List<OrderDetail> PrintLabelData) {
        this.PrintLabelData = PrintLabelData;
    }

    public void setOrderDetailListAssigned(List OrderDetailListAssigned) {
        this.OrderDetailListAssigned = OrderDetailListAssigned;
    }
}
