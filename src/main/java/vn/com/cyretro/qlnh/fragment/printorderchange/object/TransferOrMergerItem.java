/*
 * Pairs the order that items came from with the detail lines taken from it. The source order is
 * fixed at construction. The item list can be replaced through its setter.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The items that came from one other order by a merge or an exchange.
 */
public class TransferOrMergerItem {
    private OrderChanged OrderChanged;
    private List<OrderDetail> ListOrderDetails;

    public TransferOrMergerItem(OrderChanged orderChanged, List<OrderDetail> listOrderDetails) {
        OrderChanged = orderChanged;
        ListOrderDetails = listOrderDetails;
    }

    public OrderChanged getOrderChanged() {
        return OrderChanged;
    }

    public List<OrderDetail> getListOrderDetails() {
        return ListOrderDetails;
    }

    /**
     * Replaces the whole list reference; the source order stays the same.
     */
    public void setListOrderDetails(List<OrderDetail> listOrderDetails) {
        ListOrderDetails = listOrderDetails;
    }
}
