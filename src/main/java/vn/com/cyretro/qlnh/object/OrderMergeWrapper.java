/*
 * Copies an order and its lines into new base-entity objects when it is constructed, and exposes
 * those copies through getters.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

/**
 * An order taking part in a merge, with its lines, as the rows that are saved and synced.
 */
public class OrderMergeWrapper {
    private OrderBase Order;
    private List<OrderDetailBase> OrderDetailList;

    /**
     * The OrderBase and each OrderDetailBase are new instances, separate from the Order and
     * OrderDetail passed in. Lines keep the input order, and a null detail list gives an empty
     * list, not null.
     */
    public OrderMergeWrapper(Order order, List<OrderDetail> orderDetails) {
        this.Order = new OrderBase();
        ObjectFieldCopier.copyFields(this.Order, order);
        this.OrderDetailList = new ArrayList<>();
        if (orderDetails != null) {
            for (OrderDetail detail : orderDetails) {
                OrderDetailBase detailBase = new OrderDetailBase();
                ObjectFieldCopier.copyFields(detailBase, detail);
                this.OrderDetailList.add(detailBase);
            }
        }
    }

    public OrderBase getOrder() {
        return Order;
    }

    public List<OrderDetailBase> getOrderDetailList() {
        return OrderDetailList;
    }
}
