package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The order screen's name for filling a reprint record from its line (ReprintHistoryUtils).
 */
public class ReprintHistoryBusiness {

    private ReprintHistoryBusiness() {
    }

    public static void saveReprintHistory(ReprintHistoryBase entity, Order order, OrderDetail orderDetail) {
        ReprintHistoryUtils.setOrderDetailDataContent(entity, order, orderDetail);
    }
}
