/*
 * Carries what a confirmed self-booking needs to be saved locally: the target order with its
 * detail lines, the online order with its lines, and optional table references.
 * SelfBookingBusiness.wrapToPackage builds it and saveOrder consumes it. The order and detail list
 * can be replaced through setters; the fragment reads the order back through getOrder after saving
 * a new order.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;

public class SelfBookingPackage {
    /**
     * These NotNull annotations only declare intent; the constructor and setters shown here do not
     * check their arguments.
     */
    @NotNull
    private Order order;
    @NotNull
    private List<OrderDetail> orderDetailList;
    @NotNull
    private final OrderOnline orderOnline;
    @NotNull
    private final List<OrderOnlineDetail> orderOnlineDetails;

    /**
     * The only field without NotNull, so it may hold null.
     */
    private final List<DinningTableReference> dinningTableReferences;

    public SelfBookingPackage(@NotNull Order order,
                              @NotNull List<OrderDetail> orderDetailList,
                              @NotNull OrderOnline orderOnline,
                              @NotNull List<OrderOnlineDetail> orderOnlineDetails,
                              List<DinningTableReference> dinningTableReferences) {
        this.order = order;
        this.orderDetailList = orderDetailList;
        this.orderOnline = orderOnline;
        this.orderOnlineDetails = orderOnlineDetails;
        this.dinningTableReferences = dinningTableReferences;
    }

    public List<DinningTableReference> getDinningTableReferences() {
        return dinningTableReferences;
    }

    @NotNull
    public Order getOrder() {
        return order;
    }

    @NotNull
    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    @NotNull
    public OrderOnline getOrderOnline() {
        return orderOnline;
    }

    @NotNull
    public List<OrderOnlineDetail> getOrderOnlineDetails() {
        return orderOnlineDetails;
    }

    public void setOrder(@NotNull Order order) {
        this.order = order;
    }

    public void setOrderDetailList(@NotNull List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }
}
