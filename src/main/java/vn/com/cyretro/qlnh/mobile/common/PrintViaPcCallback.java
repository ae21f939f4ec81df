/*
 * Finishes a send-to-kitchen/bar step once the manual print flow reports its outcome. When nothing
 * was printed, printing was direct, or printing failed, the callback dismisses the progress
 * indicator and reports success to printCallback, and a failure also calls onPrintError. When
 * printing through a PC completes, the order and its details are marked EDIT, unsent details
 * become SENT, and print status, send date and group ID are copied from the saved detail with the
 * same ID. These changes are written to SQLite in one transaction. After the commit, the sent
 * details are recorded, an order event is sent asynchronously and both listeners are notified. If
 * saving fails, it falls back to onPrintFailed.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.SendKitchenResult;

class PrintViaPcCallback implements IPrintOrderBaseByManualHandleResultListener {
    final OrderBase orderBase;
    /**
     * Raw list, cast to List<OrderDetailBase> when the print via PC completes.
     */
    final List orderDetails;
    /**
     * Source of print status, send date and group ID, matched to orderDetails by OrderDetailID.
     */
    final List savedDetails;
    final String orderId;
    final Order order;
    final SendKitchenResult sendResult;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completedListener;
    final PrintCallback printCallback;

    PrintViaPcCallback(OrderBase orderBase, List orderDetails, List savedDetails, String orderId, Order order,
            SendKitchenResult sendResult, EnumEventType.EnumOrderEventType eventType,
            IPrintOrderCompleted completedListener, PrintCallback printCallback) {
        this.orderBase = orderBase;
        this.orderDetails = orderDetails;
        this.savedDetails = savedDetails;
        this.orderId = orderId;
        this.order = order;
        this.sendResult = sendResult;
        this.eventType = eventType;
        this.completedListener = completedListener;
        this.printCallback = printCallback;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        MobileOrderHelper.dismissProgress();
        if (printCallback != null) {
            printCallback.onSuccess();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        MobileOrderHelper.dismissProgress();
        if (printCallback != null) {
            printCallback.onSuccess();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            MobileOrderHelper.dismissProgress();
            // printCallback still gets onSuccess on failure so the calling flow goes on, and the
            // error is reported separately through onPrintError.
            if (printCallback != null) {
                printCallback.onSuccess();
            }
            if (completedListener != null) {
                completedListener.onPrintError();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            boolean saved = false;
            try {
                // The master, detail and change-info updates commit together. If any of them
                // throws, setTransactionSuccessful is skipped and endTransaction rolls everything
                // back.
                MSDBManager.getSingleton().database.beginTransaction();
                orderBase.setEditMode(EditMode.EDIT.getValue());
                for (OrderDetailBase orderDetailBase : (List<OrderDetailBase>) orderDetails) {
                    orderDetailBase.setEditMode(EditMode.EDIT.getValue());
                    if (orderDetailBase.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                        orderDetailBase.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
                    // The first saved detail with the same ID wins. Details with no saved
                    // counterpart keep their own print fields.
                    for (OrderDetailBase orderDetailBaseItem : (List<OrderDetailBase>) savedDetails) {
                        if (TextUtils.equals(orderDetailBase.getOrderDetailID(), orderDetailBaseItem.getOrderDetailID())) {
                            orderDetailBase.setPrintStatus(orderDetailBaseItem.isPrintStatus());
                            orderDetailBase.setSendKitchenBarDate(orderDetailBaseItem.getSendKitchenBarDate());
                            orderDetailBase.setSendKitchenBarGroupID(orderDetailBaseItem.getSendKitchenBarGroupID());
                            break;
                        }
                    }
                }
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(orderBase, orderDetails, null, false);
                // Which change-info update runs depends on the multi-dish serving permission.
                if (PermissionManager.getInstance().canServeMultiDish()) {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(orderId, true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(orderId, false);
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                saved = true;
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            } finally {
                // endTransaction runs in finally, so the transaction is closed on both success and
                // failure.
                MSDBManager.getSingleton().database.endTransaction();
            }
            // A failed save goes through onPrintFailed, so the caller still gets onSuccess plus
            // onPrintError, and no event or record step runs.
            if (!saved) {
                onPrintFailed();
                return;
            }
            // Runs after the transaction has committed; sendResult must not be null.
            MobileOrderHelper.recordOrderDetails(order, sendResult.getOrderDetailList());
            // If sending the event fails, the error is logged and the listeners are still
            // notified.
            try {
                OrderEventBuilder.create()
                        .loadOrderById(orderId)
                        .setIncludeOrderDetails(true)
                        .setIncludeDinningTables(true)
                        .withEventType(eventType)
                        .withEmployee(AppController.currentEmployee)
                        .sendAsync();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            // completedListener is notified before printCallback, and the progress indicator is
            // dismissed last.
            if (completedListener != null) {
                completedListener.onPrintCompleted();
            }
            if (printCallback != null) {
                printCallback.onSuccess();
            }
            MobileOrderHelper.dismissProgress();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
