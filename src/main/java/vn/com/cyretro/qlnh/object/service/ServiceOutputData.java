/*
 * Groups five result lists into one return object: bookings, dining table references, map objects,
 * orders and order details. Each list starts as null, and the setters store the caller's list
 * itself. Callers therefore get null, not an empty list, for any part that was never set, and
 * changes made to a returned list change the data held here.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;

import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class ServiceOutputData {
    /**
     * No link between the lists is kept or checked. For example, as far as this class goes, an
     * OrderDetail in ListOrderDetail need not belong to any Order in ListOrder.
     */
    private List<Booking> ListBooking;
    private List<DinningTableReference> ListDinningTableReference;
    private List<MapObject> ListMapObject;
    private List<Order> ListOrder ;
    private List<OrderDetail> ListOrderDetail;

    public List<Booking> getListBooking() {
        return ListBooking;
    }

    public List<DinningTableReference> getListDinningTableReference() {
        return ListDinningTableReference;
    }

    public List<MapObject> getListMapObject() {
        return ListMapObject;
    }

    public List<Order> getListOrder() {
        return ListOrder;
    }

    public List<OrderDetail> getListOrderDetail() {
        return ListOrderDetail;
    }

    public void setListBooking(List<Booking> ListBooking) {
        this.ListBooking = ListBooking;
    }

    public void setListDinningTableReference(List<DinningTableReference> ListDinningTableReference) {
        this.ListDinningTableReference = ListDinningTableReference;
    }

    public void setListMapObject(List<MapObject> ListMapObject) {
        this.ListMapObject = ListMapObject;
    }

    public void setListOrder(List<Order> ListOrder) {
        this.ListOrder = ListOrder;
    }

    public void setListOrderDetail(List<OrderDetail> ListOrderDetail) {
        this.ListOrderDetail = ListOrderDetail;
    }
    
}
