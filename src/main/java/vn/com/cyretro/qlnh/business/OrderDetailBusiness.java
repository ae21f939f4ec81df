package vn.com.cyretro.qlnh.business;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.sync.syncdatacreator.SyncDataCreator;

/**
 * Order lines of the phone order screen: which lines go to the kitchen, and queuing an order's
 * lines for sync.
 */
public class OrderDetailBusiness {

    private OrderDetailBusiness() {
    }

    /**
     * Lines due to go to the kitchen: unprinted SENT, NOT_SEND or CANCELED lines (see
     * KitchenPrintHelper.filterSendableOrderDetails).
     */
    public static List<OrderDetail> getDetailsToSend(List<OrderDetail> orderDetails) {
        if (orderDetails == null) {
            return new ArrayList<>();
        }
        return KitchenPrintHelper.filterSendableOrderDetails(orderDetails);
    }

    /**
     * Lines not sent to the kitchen yet. Null gives an empty list.
     */
    public static List<OrderDetail> getNotSendDetails(List<OrderDetail> orderDetails) {
        List<OrderDetail> result = new ArrayList<>();
        if (orderDetails != null) {
            for (OrderDetail orderDetail : orderDetails) {
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                    result.add(orderDetail);
                }
            }
        }
        return result;
    }

    /**
     * Queues the order with the given lines in the "OrderData" sync group. With saveLocal the order
     * and the saved lines are also written to the device, in the same transaction. Errors are
     * logged and the transaction is rolled back.
     */
    public static void syncOrderData(boolean saveLocal, OrderBase orderBase, List<OrderDetailBase> savedDetails,
                                     List<? extends OrderDetailBase> detailsToSync,
                                     List<? extends OrderDetailBase> deletedToSync) {
        if (orderBase == null) {
            return;
        }
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            if (saveLocal) {
                List<OrderBase> orderBases = new ArrayList<>();
                orderBases.add(orderBase);
                OrderDB.getInstance().saveData(orderBases, false);
                if (savedDetails != null && !savedDetails.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(savedDetails, false);
                }
            }
            new SyncDataCreator.SyncDataBuilder()
                    .setSyncGroupName("OrderData")
                    .set(orderBase)
                    .withDetailList(detailsToSync, deletedToSync)
                    .build()
                    .insertNow();
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            MSDBManager.getSingleton().endTransaction();
        }
    }
}
