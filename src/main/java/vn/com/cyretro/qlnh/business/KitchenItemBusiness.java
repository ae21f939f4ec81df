package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The order screen's name for recording the kitchen state of sent lines (KitchenDateManager).
 */
public class KitchenItemBusiness {

    private KitchenItemBusiness() {
    }

    public static boolean updateKitchenItems(Order order, List<OrderDetail> orderDetails, KitchenItemStatus itemStatus) {
        return KitchenDateManager.saveOrderKitchenData(order, orderDetails, itemStatus);
    }
}
