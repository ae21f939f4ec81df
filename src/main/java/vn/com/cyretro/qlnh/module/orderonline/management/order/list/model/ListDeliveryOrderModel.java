/*
 * Lists delivery orders from the local SQLite store whose order number, customer name, phone, item
 * codes or item names match the filter, and wraps each match for display.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

public class ListDeliveryOrderModel extends ListOrderModel {
    @Override
    public List<OrderWrapper> getListOrder(String filter) {
        List<OrderWrapper> result = new ArrayList<>();
        try {
            // The filter is stripped of accents and lowercased once, so it can be compared with
            // the normalized order fields.
            String keyword = CommonUtils.removeVietnameseAccents(filter).toLowerCase();
            List<Order> list = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByDelivery();
            for (Order order : list) {
                if (matchForDelivery(keyword, order)) {
                    order.setIsLoadOnServer(true);
                    result.add(new OrderWrapper(order, null));
                }
            }
        } catch (Exception e) {
            // A failure is only logged, and the matches collected before it are still returned.
            CommonUtils.logException(e);
        }
        return result;
    }
}
