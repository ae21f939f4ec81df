/*
 * Turns a prepared split into one payload per updated order and posts the payloads to the server
 * as a split-order action. Each updated wrapper contributes its order and its current details,
 * with details that were deleted but saved for sync appended after them. The saving business
 * singleton reports back through a callback, which this class turns into the request listener's
 * error or success calls. The outcome reaches the caller only through that listener, never as a
 * return value.
 */
package vn.com.cyretro.qlnh.module.splitorder.model.impl;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.module.splitorder.model.ISplitOrderModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareSplitOrder;
import vn.com.cyretro.qlnh.object.SplitOrderBaseWrapper;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.entites.SplitOrderResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;

public class SplitOrderModelImpl implements ISplitOrderModel {

    @Override
    public void callSaveSplitOrderByService(PrepareSplitOrder preparedSplitOrderWrapper, IRequestListener<SplitOrderResponse> listener) {
        // Stays empty when the prepared split is null, and that empty list is still posted below.
        List<OrderData> orderDataList = new ArrayList<>();
        if (preparedSplitOrderWrapper != null) {
            for (SplitOrderBaseWrapper wrapper : preparedSplitOrderWrapper.getSplitOrderWrapperUpdatedList()) {
                OrderBase orderBase = wrapper.getOrder();
                List orderDetailList = wrapper.getOrderDetailList();
                List<OrderDetailBase> detailsUpdatedToSyncList = wrapper.getDetailDeletedSavedToSyncList();
                // Copying into a new list lets the deleted details be appended without altering
                // the wrapper's own list. The copy constructor throws if the wrapper's detail list
                // is null. With 3 current and 2 deleted details, the payload carries 5.
                List detailsUpdatedList = new ArrayList<>(orderDetailList);
                if (detailsUpdatedToSyncList != null && !detailsUpdatedToSyncList.isEmpty()) {
                    detailsUpdatedList.addAll(detailsUpdatedToSyncList);
                }
                OrderData orderData = new OrderData(orderBase, detailsUpdatedList);
                orderDataList.add(orderData);
            }
        }
        // Every callback checks for a null listener, so a caller may pass none and the post still
        // happens.
        SaveOrderDataBussines.getInstance().postOrderDataToServer(orderDataList, OrderActionType.SPLIT_ORDER,
                null, new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderFailed() {
                        if (listener != null) {
                            listener.onError(
                                    RequestError.UNEXPECTED,
                                    ErrorType.SERVER_EXCEPTION.name()
                            );
                        }
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorCode) {
                        if (listener != null) {
                            listener.onError(
                                    RequestError.UNEXPECTED,
                                    ErrorType.getErrorTypeByValue(errorCode).name()
                            );
                        }
                    }

                    // The saved order and the added and updated detail lists are ignored; the
                    // listener gets only a bare success flag.
                    @Override
                    public void onSaveOrderSuccess(Order order, List<OrderDetail> addList, List<OrderDetail> updateList, EnumEventType.EnumOrderEventType enumEventType) {
                        if (listener != null) {
                            listener.onResponse(new SplitOrderResponse(true, null, null));
                        }
                    }
                });
    }
}
