/*
 * Handles the result of a send-to-kitchen order save that prints directly, using inputs captured
 * in a PrintOrderSaveListener. On success it writes the order, detail and reprint-history changes
 * and tablet state in one local transaction, and posts the print-group and print-order events from
 * inside it. After the commit it posts the order-sent event, logs an audit entry, and notifies the
 * fragment and the optional callback. Failures dismiss the progress dialog and either offer a
 * retry with the same inputs or route the error code elsewhere.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

/**
 * Holds no state of its own; all values come from the listener that created it and from that
 * listener's fragment.
 */
class PrintDirectSaveCallback implements ISavingOrderResultCallback {
    final PrintOrderSaveListener storeData;

    PrintDirectSaveCallback(PrintOrderSaveListener printOrderSaveListener) {
        this.storeData = printOrderSaveListener;
    }

    /**
     * order, list and list2 are not read; eventType is passed through to the tablet update.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType eventType) {
        // The outer try catches failures in or after the transaction, such as local writes, event
        // posting or callbacks, and turns them into a retry dialog.
        try {
            try {
                MSDBManager.getSingleton().database.beginTransaction();

                OrderDB.getInstance().saveData(this.storeData.data.getOrderBaseToSync());

                if (this.storeData.prepareDetailDataResult != null) {
                    OrderDetailDB.getInstance().saveData(this.storeData.prepareDetailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.storeData.prepareDetailDataResult.getDetailUpdateLocalList(), false);
                    // Reprint history is written only when prepareDetailDataResult exists and its
                    // update list is non-empty; the no-print path has no such step.
                    if (this.storeData.prepareDetailDataResult.getReprintHistoryUpdateSyncList() != null && !this.storeData.prepareDetailDataResult.getReprintHistoryUpdateSyncList().isEmpty()) {
                        SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(this.storeData.prepareDetailDataResult.getReprintHistoryUpdateSyncList());
                    }
                }

                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.storeData.data.getOrder(), this.storeData.detailList, this.storeData.storeData.tableReferences, eventType);
                this.storeData.storeData.saveOrderChanges(this.storeData.saveActionType, this.storeData.reloadAfterSave);

                // Wrapped on its own, so a failure while posting is logged and does not roll back
                // the writes above. Unlike the no-print path, this event is posted whether or not
                // a printer IP is configured.
                try {
                    EventBus.getDefault().post(new OrderPrintGroup(this.storeData.data.getOrderBaseToSync().getOrderID()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    // Read before saveChangedHistory runs, and then carried in the PrintOrderData
                    // event.
                    OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(this.storeData.data.getOrderBaseToSync().getOrderID());
                    OrderChangeFormatter.saveChangedHistory(false, this.storeData.data.getOrderBaseToSync().getOrderID(), true);
                    // With the permission, the print-order event carries the history; without it,
                    // the two-argument form is posted. Either way the event is sent only when
                    // select-print-order is enabled. These posts are not wrapped, so a throw here
                    // rolls back the whole transaction.
                    if (CommonUtils.isSelectPrintOrderEnabled()) {
                        EventBus.getDefault().post(new PrintOrderData(this.storeData.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistoryByRefID));
                    }
                } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                    EventBus.getDefault().post(new PrintOrderData(this.storeData.data.getOrderBaseToSync().getOrderID(), true));
                }

                // Any exception before this line is logged and rethrown, so the transaction rolls
                // back and the success flow below is skipped.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e2) {
                // Logged here, then rethrown to the outer catch, which logs it again.
                CommonUtils.logException(e2);
                throw e2;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            // These run after endTransaction, only when the writes committed.
            PrintOrderHelper.postOrderSentEvent(this.storeData.storeData.order, this.storeData.data.getOrderDetailListForPrintCheckItem());
            AuditLogHelper.logOrderSave(this.storeData.data);

            this.storeData.storeData.handleSendKitchenBarResult(true, this.storeData.reloadAfterSave, this.storeData.sendKitchenInfo);
            if (this.storeData.orderCallback != null) {
                this.storeData.orderCallback.onSaveOrderSuccess();
            }
            this.storeData.storeData.dismissProgressDialog();
        } catch (Exception e3) {
            // Any failure, including one after the commit, ends here: the progress dialog is
            // dismissed and the retry dialog receives the same captured inputs as this attempt.
            this.storeData.storeData.dismissProgressDialog();
            this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            CommonUtils.logException(e3);
        }
    }

    /**
     * Failure without an error code: the retry dialog is shown first, then one guest check turn is
     * taken back from the fragment order when print-check items exist, e.g. 2 becomes 1. If the
     * dialog call throws, that step is skipped.
     */
    @Override
    public void onSaveOrderFailed() {
        try {
            this.storeData.storeData.dismissProgressDialog();
            this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            if (!(this.storeData.data.getOrderDetailListForPrintCheckItem() == null || this.storeData.data.getOrderDetailListForPrintCheckItem().isEmpty())) {
                this.storeData.storeData.order.setGuestCheckTurn(this.storeData.storeData.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Error codes split three ways. A code that maps to a payment error result goes to the
     * concurrency check. ApiErrorType.SERVER_EXCEPTION or ORDER_EXIST is reported as a save error
     * without a retry. Any other code shows the retry dialog.
     */
    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.storeData.storeData.dismissProgressDialog();
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
            if (paymentErrorResult != null) {
                this.storeData.storeData.checkConcurrency(paymentErrorResult);
            } else if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                this.storeData.storeData.reportSaveOrderError(this.storeData.saveActionType);
            } else {
                this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            }
            // Runs after whichever branch was taken; a null or empty print-check list leaves the
            // guest check turn unchanged.
            if (!(this.storeData.data.getOrderDetailListForPrintCheckItem() == null || this.storeData.data.getOrderDetailListForPrintCheckItem().isEmpty())) {
                this.storeData.storeData.order.setGuestCheckTurn(this.storeData.storeData.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
