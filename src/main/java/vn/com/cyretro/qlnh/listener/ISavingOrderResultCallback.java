/*
 * Outcome contract for an order save: success hands back the order, two lists of lines and the
 * event type; failure comes plain or with an integer error type.
 */
package vn.com.cyretro.qlnh.listener;

import java.util.List;

import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Receives the result of saving an order and its details.
 */
public interface ISavingOrderResultCallback {

    void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetails, List<OrderDetail> otherOrderDetails,
                            EnumEventType.EnumOrderEventType orderEventType);

    void onSaveOrderFailed();

    void onSaveOrderFailedWithErrorType(int errorType);
}
