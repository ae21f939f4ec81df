/*
 * Handles the outcome of a manual kitchen/bar print of an order. When printing via PC completes,
 * it saves the order and its details in one SQLite transaction, then saves the kitchen result,
 * records the order details, sends an order event and finally notifies the completed listener and
 * dismisses the dialog. If that transaction step throws, control goes to onPrintFailed instead.
 * onPrintFailed dismisses the dialog, may lower the guest check turn and reports an error. The
 * other two callbacks only dismiss the progress dialog.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.listener.IPrintOrderBaseByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class ManualPrintResultListener implements IPrintOrderBaseByManualHandleResultListener {
    final SendKitchenBarOrderHandler handler;
    final OrderBase orderBase;
    /**
     * Details written to the database on a completed print. Each one gets its print fields copied
     * from savedDetails.
     */
    final List orderDetails;
    /**
     * Source of print status, send date and group ID, matched to orderDetails by order detail ID.
     */
    final List savedDetails;
    final String orderId;
    final Order order;
    /**
     * Its size decides whether a failure lowers the guest check turn, and it is passed to the
     * order-sent event.
     */
    final List sendableDetails;
    final SendKitchenResult result;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;

    /**
     * Only closes the progress dialog, which may be null. Nothing is saved and no listener is
     * called.
     */
    @Override
    public void onNoPrintActionAndContinue() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        ProgressDialog progressDialog = this.dialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            ProgressDialog progressDialog = this.dialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // All three must hold: a valid printer, an at-restaurant order and at least one
            // sendable detail. Otherwise the turn is left as is.
            if (CommonUtils.hasValidPrinter(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && sendableDetails.size() > 0) {
                // Lowers the turn by one, so a turn of 3 becomes 2.
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            IPrintOrderCompleted iPrintOrderCompleted = this.completed;
            if (iPrintOrderCompleted != null) {
                // The error is reported whether or not the turn was changed.
                iPrintOrderCompleted.onPrintError();
            }
        } catch (Exception error) {
            CommonUtils.logException(error);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // Set only after setTransactionSuccessful, so a true value means endTransaction in the
            // finally block commits. On any earlier exception the transaction rolls back and saved
            // stays false.
            boolean saved = false;
            try {
                MSDBManager.getSingleton().database.beginTransaction();
                this.orderBase.setEditMode(EditMode.EDIT.getValue());
                Iterator it;
                OrderDetailBase orderDetailBase;
                OrderDetailBase orderDetailBase2;
                for (it = ((Collection) this.orderDetails).iterator(); it.hasNext(); ) {
                    orderDetailBase2 = (OrderDetailBase) it.next();
                    orderDetailBase2.setEditMode(EditMode.EDIT.getValue());

                    // Only details still marked not sent become sent. Details in any other status
                    // keep it.
                    if (orderDetailBase2.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                        orderDetailBase2.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                    }
                    // Linear search of savedDetails. The break makes the first match win when IDs
                    // repeat. A detail with no match keeps its own print fields. TextUtils.equals
                    // also matches two null IDs.
                    for (Iterator it0 = ((Collection) this.savedDetails).iterator(); it0.hasNext(); ) {
                        orderDetailBase = (OrderDetailBase) it0.next();

                        if (TextUtils.equals(orderDetailBase2.getOrderDetailID(), orderDetailBase.getOrderDetailID())) {
                            orderDetailBase2.setPrintStatus(orderDetailBase.isPrintStatus());
                            orderDetailBase2.setSendKitchenBarDate(orderDetailBase.getSendKitchenBarDate());
                            orderDetailBase2.setSendKitchenBarGroupID(orderDetailBase.getSendKitchenBarGroupID());
                            break;

                        }
                    }
                }
                SQLiteOrderBL.getInstance().onlyUpdateOrderMasterAndDetailDBLocal(this.orderBase, this.orderDetails, null, false);

                // The permission decides which change-info update runs on this order ID.
                if (PermissionManager.getInstance().canServeMultiDish()) {
                    SQLiteOrderBL.getInstance().updateChangeInfoOrder(this.orderId, true, false);
                } else {
                    SQLiteOrderBL.getInstance().updateChangeInforOrder(this.orderId, false);
                }
                MSDBManager.getSingleton().database.setTransactionSuccessful();
                saved = true;
                // Runs after the transaction is marked successful. If it throws, the catch logs
                // the error and the commit still happens.
                PrintOrderHelper.postOrderSentEvent(this.order, this.sendableDetails);
            } catch (Exception error) {
                CommonUtils.logException(error);
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // A rolled-back save goes through onPrintFailed, so the dialog is dismissed and
            // onPrintError is sent.
            if (!saved) {
                onPrintFailed();
                return;
            }
            // Each opens a transaction of its own, so they run after this one has ended.
            try {
                KitchenDateManager.saveKitchenResult(this.result, KitchenItemStatus.SENT_KITCHEN);
            } catch (Exception error) {
                CommonUtils.logException(error);
            }
            // Not in its own try. If it throws, the outer catch logs the error, and no listener
            // call or dialog dismissal follows.
            MobileOrderHelper.recordOrderDetails(this.order, this.result.getOrderDetailList());

            try {
                OrderEventBuilder eventBuilder = OrderEventBuilder.create();

                OrderEventBuilder orderBuilder = eventBuilder.loadOrderById(this.orderId);
                OrderEventBuilder detailBuilder = orderBuilder.setIncludeOrderDetails(true);

                // The event is built from the order reloaded by ID, with its details and dining
                // tables. It carries the stored event type and current employee, and is sent
                // asynchronously. A failure is only logged.
                detailBuilder.setIncludeDinningTables(true).withEventType(this.eventType).withEmployee(AppController.currentEmployee).sendAsync();
            } catch (Exception error) {
                CommonUtils.logException(error);
            }

            // The database step committed above, so the listener and dialog are told of success.
            IPrintOrderCompleted iPrintOrderCompleted = this.completed;
            if (iPrintOrderCompleted != null) {
                iPrintOrderCompleted.onPrintCompleted();
            }
            ProgressDialog progressDialog = this.dialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception error2) {
            CommonUtils.logException(error2);
        }

    }

    /**
     * Maps list to orderDetails, list0 to savedDetails, str to orderId and list1 to
     * sendableDetails.
     */
    ManualPrintResultListener(SendKitchenBarOrderHandler sendKitchenBarOrderHandler, OrderBase orderBase, List list, List list0, String str, Order order, List list1, SendKitchenResult result, EnumEventType.EnumOrderEventType enumOrderEventType, IPrintOrderCompleted iPrintOrderCompleted, ProgressDialog progressDialog) {
        this.handler = sendKitchenBarOrderHandler;
        this.orderBase = orderBase;
        this.orderDetails = list;
        this.savedDetails = list0;
        this.orderId = str;
        this.order = order;
        this.sendableDetails = list1;
        this.result = result;
        this.eventType = enumOrderEventType;
        this.completed = iPrintOrderCompleted;
        this.dialog = progressDialog;
    }
}
