/*
 * Receives the result of a save started by PrintSaveCallbackWithFlag when the user chose not to
 * print. On success it commits the prepared order and detail rows in one local transaction. It
 * then posts the label-group event if label printing was flagged, logs the save, reloads the order
 * and notifies the optional caller callback. It shares all state with PrintSaveCallbackWithFlag
 * through the outer field and, unlike SaveResultPrinting, does not check printer status or post
 * print jobs. Failures are routed the same way as in SaveResultPrinting: retry, concurrency check
 * or error report.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

class SaveResultSilent implements ISavingOrderResultCallback {
    @Override
    public void onSaveOrderSuccess(Order orderOut, List<OrderDetail> listIn, List<OrderDetail> listOutForPrintCheckItem, EnumEventType.EnumOrderEventType orderEventType) {
        try {
            try {
                // Forwards the received orderEventType to the tablet-order update; the transaction
                // is closed through MSDBManager rather than its database field.
                MSDBManager.getSingleton().database.beginTransaction();
                // update lại database

                // đẩy xuống lịch sử đồng bộ
                OrderDB.getInstance().saveData(outer.preparedData.getOrderBaseToSync());

                if (outer.preparedData.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(outer.preparedData.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false); //luu bang ghi xoa mem trong database
                    OrderDetailDB.getInstance().saveData(outer.preparedData.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }

                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(outer.preparedData.getOrder(), outer.detailList, outer.fragment.tableReferences, orderEventType);

                outer.fragment.saveOrderChanges(outer.saveType, outer.withChanges);

                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                CommonUtils.logException(e);
                // Rethrown to reach the outer catch, which closes the dialog and retries.
                throw e;
            } finally {
                MSDBManager.getSingleton().endTransaction();
            }
            // Sent after the transaction has been committed and closed.
            if (outer.printLabel) {
                try {
                    // A failed post is only logged, and the audit log and reload still run.
                    EventBus.getDefault().post(new OrderPrintGroup(outer.preparedData.getOrderBaseToSync().getOrderID()));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            AuditLogHelper.logOrderSave(outer.preparedData);
            // The print flags are still passed through here; for example, printLabel=true gives
            // loadOrderForEdit(true).
            outer.fragment.loadOrderForEdit(outer.printLabel || outer.printRequested);

            if (outer.callback != null) outer.callback.onSaveOrderSuccess();
            outer.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            outer.fragment.dismissProgressDialog();
            // Runs for any exception in the success path, including one thrown after the commit.
            outer.fragment.prepareAndSaveOrder(outer.itemList, outer.saveType, outer.preparedData, outer.printRequested, outer.printLabel, outer.detailList, outer.withChanges, outer.callback);
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            outer.fragment.dismissProgressDialog();
            // An untyped failure always closes the dialog and retries with the captured arguments.
            outer.fragment.prepareAndSaveOrder(outer.itemList, outer.saveType, outer.preparedData, outer.printRequested, outer.printLabel, outer.detailList, outer.withChanges, outer.callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            outer.fragment.dismissProgressDialog();
            // Example: a code equal to ORDER_EXIST that has no concurrency mapping calls
            // reportSaveOrderError and is not retried.
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorCode);
            if (paymentErrorResult != null) {
                outer.fragment.checkConcurrency(paymentErrorResult);
            } else if (errorCode == ApiErrorType.SERVER_EXCEPTION.getValue() || errorCode == ApiErrorType.ORDER_EXIST.getValue()) {
                outer.fragment.reportSaveOrderError(outer.saveType);
            } else {
                outer.fragment.prepareAndSaveOrder(outer.itemList, outer.saveType, outer.preparedData, outer.printRequested, outer.printLabel, outer.detailList, outer.withChanges, outer.callback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    SaveResultSilent(PrintSaveCallbackWithFlag printSaveCallback) {
        // Stores only the reference, so every value is read from PrintSaveCallbackWithFlag when
        // needed.
        this.outer = printSaveCallback;
    }

    final PrintSaveCallbackWithFlag outer;
}
