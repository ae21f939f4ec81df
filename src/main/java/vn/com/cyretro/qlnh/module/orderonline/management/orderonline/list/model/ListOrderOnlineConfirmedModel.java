/*
 * Builds the confirmed-order list from the local database instead of the network. Each stored
 * Order is copied field by field into an OrderOnline, with a display total and a ship-or-store
 * type derived from its order type. The whole list is delivered through listener.onSuccess at
 * once. Any exception during the read or the copy sends onFailed instead, so the listener never
 * gets a partial list.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class ListOrderOnlineConfirmedModel extends ListOrderOnlineModel {

    @Override
    public void fetchListOrderOnline(DateFilter dateFilter, ICommonListener<List<OrderOnline>> listener) {
        try {
            List<Order> listOrder = SQLiteOrderBL.getInstance().getAllOrderOnlineConfirmed();

            List<OrderOnline> listOrderOnline = new ArrayList<>();
            for (Order order : listOrder) {
                OrderOnline o = new OrderOnline();
                o.setOrderOnlineID(order.getOrderOnlineID());
                o.setOrderID(order.getOrderID());
                // The food count is cast to int, which drops any fractional part.
                o.setTotalFood((int) order.getTotalFood());
                o.setCustomerName(order.getCustomerName());
                o.setCustomerTel(order.getCustomerTel());
                o.setOrderDate(order.getOrderDate());
                o.setShippingDueDate(order.getShippingDueDate());
                o.setPaymentStatus(order.getPaymentStatusOrderOnline());

                // An outstanding remainder takes priority over the full total. The delivery fee is
                // added for delivery orders only when there is no remainder: total 100000 plus
                // delivery 20000 with remainder 0 gives 120000.
                if (order.getRemainAmount() > 0) {
                    o.setTotalAmount(order.getRemainAmount());
                } else {
                    if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                        o.setTotalAmount(order.getTotalAmount() + order.getDeliveryAmount());
                    } else {
                        o.setTotalAmount(order.getTotalAmount());
                    }
                }

                // Delivery orders map to Ship, and every other order type maps to Store.
                if (order.getOrderType() == OrderType.DELIVERY.getValue()) {
                    o.setOrderOnlineType(OrderSourceType.Ship.getValue());
                } else {
                    o.setOrderOnlineType(OrderSourceType.Store.getValue());
                }
                listOrderOnline.add(o);
            }
            listener.onSuccess(listOrderOnline);
        } catch (Exception e) {
            listener.onFailed();
            CommonUtils.logException(e);
        }
    }
}
