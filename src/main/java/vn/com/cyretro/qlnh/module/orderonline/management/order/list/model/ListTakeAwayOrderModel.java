/*
 * Lists take-away orders from the local SQLite store whose order number, item codes or item names
 * contain the filter, and wraps each match for display; customer name and phone are not searched.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Order;

public class ListTakeAwayOrderModel extends ListOrderModel {
    @Override
    public List<OrderWrapper> getListOrder(String filter) {
        List<OrderWrapper> result = new ArrayList<>();
        try {
            // The keyword is stripped of accents and lowercased once, before the loop.
            String keyword = CommonUtils.removeVietnameseAccents(filter).toLowerCase();
            List<Order> list = SQLiteOrderBL.getInstance().getAllOrderTableServiceForLayoutCardByTakeAway();
            for (Order order : list) {
                if (matchForTakeAway(keyword, order)) {
                    order.setIsLoadOnServer(true);
                    result.add(new OrderWrapper(order, null));
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the matches collected so far are returned.
            CommonUtils.logException(e);
        }
        return result;
    }
}
