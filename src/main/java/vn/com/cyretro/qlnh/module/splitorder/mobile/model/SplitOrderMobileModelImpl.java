/*
 * Bridges the split-order screen to SaveOrderDataBussines, the shared order business layer. Both
 * calls tag the request as OrderActionType.SPLIT_ORDER and report back only through the listener
 * passed in, so results arrive asynchronously through its callbacks. Loading refreshes from the
 * server and then reads the order from the local SQLite store. Saving flattens every updated split
 * wrapper into one OrderData each and posts them all in a single request.
 */
package vn.com.cyretro.qlnh.module.splitorder.mobile.model;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.splitorder.listener.ILoadOrderDataLatestResult;
import vn.com.cyretro.qlnh.module.splitorder.listener.ISavingSplitOrderResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;

/**
 * Model mobile
 * 
 *
 */
public class SplitOrderMobileModelImpl implements ISplitOrderMobileModel {

    @Override
    public void loadOrderDataLatestFromServer(final String orderId, final ILoadOrderDataLatestResult listener) {
        // ListViewMode.ALL requests every detail of the order, not a filtered view.
        SaveOrderDataBussines.getInstance().getLatestOrderFromServer(orderId, ListViewMode.ALL, OrderActionType.SPLIT_ORDER, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
            @Override
            public void getOrderDataSuccessful(List<OrderDataLatestResponse> data) {
                try {
                    Order orderLatest = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    if (listener != null) {
                        listener.onLoadDataCompleted(orderLatest);
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown by onLoadDataCompleted, is only logged,
                    // and the listener is not told of the failure.
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void getOrderDataFailedWithErrorType(int errorType) {
                try {
                    listener.onFailed(errorType);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void error() {
                // -1 is used as the error type when the business layer gives no specific code,
                // matching onSaveOrderFailed below.
                listener.onFailed(-1);
            }
        });
    }

    @Override
    public void callSaveSplitOrderByService(PrepareSplitOrder prepareSplitOrder, final ISavingSplitOrderResult listener) {
        // If prepareSplitOrder is null, an empty list is still posted and the outcome still
        // reaches the listener.
        List<OrderData> listOrderData = new ArrayList<>();
        if (prepareSplitOrder != null) {
            List<SplitOrderBaseWrapper> updateList = prepareSplitOrder.getSplitOrderWrapperUpdatedList();
            for (SplitOrderBaseWrapper splitOrderWrapper : updateList) {
                OrderBase orderBase = splitOrderWrapper.getOrder();
                List<? extends OrderDetailBase> listDetail = splitOrderWrapper.getOrderDetailList();
                List<OrderDetailBase> listDetailDeletedSaveToSync = splitOrderWrapper.getDetailDeletedSavedToSyncList();
                // Copying into a new ArrayList keeps the wrapper's own detail list from being
                // changed by the addAll below.
                List<OrderDetailBase> temp = new ArrayList<>(listDetail);
                //Nếu có các detail đã xoá thì thêm vào danh sách
                if (listDetailDeletedSaveToSync != null && !listDetailDeletedSaveToSync.isEmpty()) {
                    // Deleted details are sent with the live ones. For example, 3 remaining
                    // details plus 1 deleted produce an OrderData with 4 details.
                    temp.addAll(listDetailDeletedSaveToSync);
                }
                OrderData orderData = new OrderData(orderBase, temp);
                listOrderData.add(orderData);
            }
        }
        SaveOrderDataBussines.getInstance().postOrderDataToServer(listOrderData, OrderActionType.SPLIT_ORDER, null, new ISavingOrderResultCallback() {
            @Override
            public void onSaveOrderFailed() {
                listener.onFailed(-1);
            }

            @Override
            public void onSaveOrderFailedWithErrorType(int errorType) {
                listener.onFailed(errorType);
            }

            @Override
            public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> listDetailDeleted, EnumEventType.EnumOrderEventType enumOrderEventType) {
                // The returned order and detail lists are not passed on; the caller only learns
                // that the save succeeded.
                listener.onSuccess();
            }
        });
    }
}
