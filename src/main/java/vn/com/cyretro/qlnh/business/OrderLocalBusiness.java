package vn.com.cyretro.qlnh.business;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;

/**
 * Writes the device's copy of a prepared order's lines.
 */
public class OrderLocalBusiness {

    private OrderLocalBusiness() {
    }

    /**
     * Saves the prepared local lines in one transaction. Nothing to save, or an error, returns
     * false.
     */
    public static boolean saveOrderDetails(PrepareOrderData data) {
        try {
            if (data == null || data.getPrepareOrderDetailDataResult() == null) {
                return false;
            }
            List<OrderDetail> orderDetails = data.getPrepareOrderDetailDataResult().getOrderDetailLocalList();
            if (orderDetails == null || orderDetails.isEmpty()) {
                return false;
            }
            return SQLiteOrderBL.getInstance().saveOrderDetails(orderDetails, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }
}
