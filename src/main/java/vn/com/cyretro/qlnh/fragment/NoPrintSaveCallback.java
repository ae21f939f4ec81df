/*
 * Handles the result of a send-to-kitchen order save made without printing, using the inputs
 * captured in a PrintOrderSaveListener. On success it writes the order, detail changes, tablet
 * state, kitchen history and kitchen data in one local transaction. After the commit it posts a
 * print-group event, logs an audit entry, and notifies the fragment and the optional order
 * callback. On any failure, whether the save reports it or a local step throws, it dismisses the
 * progress dialog and either offers a retry with the same captured inputs or routes the error
 * elsewhere.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;

/**
 * Keeps no state of its own; every value it uses is read through storeData, the listener that
 * created it, or through that listener's fragment.
 */
class NoPrintSaveCallback implements ISavingOrderResultCallback {
    final PrintOrderSaveListener storeData;

    NoPrintSaveCallback(PrintOrderSaveListener printOrderSaveListener) {
        this.storeData = printOrderSaveListener;
    }

    /**
     * The parameters order, list and list2 are not read; from the save result only eventType is
     * used, and it is passed on to the tablet update below.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType eventType) {
        try {
            try {
                MSDBManager.getSingleton().database.beginTransaction();

                OrderDB.getInstance().saveData(this.storeData.data.getOrderBaseToSync());
                // When prepareDetailDataResult is null, the detail delete and update writes are
                // skipped, but the order, tablet and kitchen writes still run.
                if (this.storeData.prepareDetailDataResult != null) {
                    OrderDetailDB.getInstance().saveData(this.storeData.prepareDetailDataResult.getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.storeData.prepareDetailDataResult.getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.storeData.data.getOrder(), this.storeData.detailList, this.storeData.storeData.tableReferences, eventType);
                this.storeData.storeData.saveOrderChanges(this.storeData.saveActionType, this.storeData.reloadAfterSave);

                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    // The stored change history is read before saveChangedHistory runs at the end
                    // of this block.
                    OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(this.storeData.data.getOrderBaseToSync().getOrderID());
                    SendKitchenHistoryPropertyChanged buildOrderPropertyChanges = SendKitchenHistoryHelper.buildOrderPropertyChanges(this.storeData.data.getOrder(), this.storeData.kitchenDetails, orderChangedHistoryByRefID, false);
                    // Kitchen history is written only when the build returns a non-null result
                    // with a non-empty list; otherwise the write is skipped, but
                    // saveChangedHistory still runs.
                    if (!(buildOrderPropertyChanges == null || buildOrderPropertyChanges.getSendKitchenHistoryList() == null || buildOrderPropertyChanges.getSendKitchenHistoryList().isEmpty())) {
                        SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(buildOrderPropertyChanges.getSendKitchenHistoryList());
                    }

                    OrderChangeFormatter.saveChangedHistory(false, this.storeData.data.getOrderBaseToSync().getOrderID(), true);
                }

                // Runs on every success, whatever the permission check gave, marking the captured
                // kitchen details as SENT_KITCHEN inside the same transaction.
                KitchenDateManager.saveOrderKitchenData(this.storeData.data.getOrder(), this.storeData.kitchenDetails, KitchenItemStatus.SENT_KITCHEN);
                // If an exception is thrown before this line, the local writes roll back and the
                // retry flow runs instead of the success flow below.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                // Logged here, then rethrown to the outer catch, which logs it a second time.
                CommonUtils.logException(e);
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }

            // Runs only after the commit, and only when a printer IP is configured. If this or any
            // later step throws, the outer catch still shows the retry dialog even though the
            // local writes have already committed.
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(this.storeData.data.getOrderBaseToSync().getOrderID()));
            }

            AuditLogHelper.logOrderSave(this.storeData.data);
            this.storeData.storeData.handleSendKitchenBarResult(true, this.storeData.reloadAfterSave, this.storeData.sendKitchenInfo);
            if (this.storeData.orderCallback != null) {
                this.storeData.orderCallback.onSaveOrderSuccess();
            }
            this.storeData.storeData.dismissProgressDialog();
        } catch (Exception e2) {
            // Every failure in or after the transaction ends here, and the retry dialog gets the
            // same captured inputs as this attempt.
            this.storeData.storeData.dismissProgressDialog();
            this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            CommonUtils.logException(e2);
        }
    }

    /**
     * Called when the save fails without an error code: it dismisses the progress dialog, offers a
     * retry, and then takes back one guest check turn when print-check items exist.
     */
    @Override
    public void onSaveOrderFailed() {
        try {
            this.storeData.storeData.dismissProgressDialog();
            this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            // With a non-empty print-check list, the fragment order's guest check turn drops by
            // one, e.g. 3 becomes 2; a null or empty list leaves it unchanged. If the retry dialog
            // call throws, this step is skipped and the exception is only logged.
            if (!(this.storeData.data.getOrderDetailListForPrintCheckItem() == null || this.storeData.data.getOrderDetailListForPrintCheckItem().isEmpty())) {
                this.storeData.storeData.order.setGuestCheckTurn(this.storeData.storeData.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Picks one of three paths by error code. A code that maps to a payment error result goes to
     * the concurrency check. ErrorType.SERVER_EXCEPTION or ApiErrorType.ORDER_EXIST is reported as
     * a save error without a retry. Any other code gets the retry dialog. The guest check turn is
     * adjusted afterwards on every path.
     */
    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.storeData.storeData.dismissProgressDialog();
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
            if (paymentErrorResult != null) {
                this.storeData.storeData.checkConcurrency(paymentErrorResult);
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                this.storeData.storeData.reportSaveOrderError(this.storeData.saveActionType);
            } else {
                this.storeData.storeData.showRetryConfirmDialog(this.storeData.kitchenDetails, this.storeData.saveActionType, this.storeData.data, this.storeData.sendKitchenInfo, false, false, this.storeData.detailList, this.storeData.reloadAfterSave, this.storeData.orderCallback);
            }
            if (!(this.storeData.data.getOrderDetailListForPrintCheckItem() == null || this.storeData.data.getOrderDetailListForPrintCheckItem().isEmpty())) {
                this.storeData.storeData.order.setGuestCheckTurn(this.storeData.storeData.order.getGuestCheckTurn() - 1);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
