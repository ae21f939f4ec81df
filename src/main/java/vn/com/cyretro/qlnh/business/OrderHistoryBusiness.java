package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.OrderHistoryType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The phone screens' name for saving an order's history through SQLiteOrderTabletBL.
 */
public class OrderHistoryBusiness {

    private OrderHistoryBusiness() {
    }

    /**
     * The only history type is SENT_KITCHEN, saved as the SENT_KITCHEN action.
     */
    public static void saveOrderHistory(Order order, List<OrderDetail> orderDetails, OrderHistoryType historyType) {
        SQLiteOrderTabletBL.getInstance().saveOrderHistory(order, SaveActionType.SENT_KITCHEN, orderDetails);
    }
}
