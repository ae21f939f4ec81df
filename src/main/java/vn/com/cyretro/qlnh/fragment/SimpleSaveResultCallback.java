/*
 * Handles the service result of an order save using the request values held by a
 * PrintSaveCallback, without any printer check. On success it commits the order, its detail
 * changes and the table state in one local transaction and optionally posts a print-group event.
 * It then logs an audit entry and notifies the fragment and the caller before closing the progress
 * dialog. A failed commit or an error in a later step closes the dialog and re-runs
 * prepareAndSaveOrder with the same arguments. A failure reported with an error code is routed to
 * a concurrency check, an error report or the same retry.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;

class SimpleSaveResultCallback implements ISavingOrderResultCallback {
    final PrintSaveCallback callback;

    SimpleSaveResultCallback(PrintSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Persist the order locally in one transaction; the transaction is always closed
            try {
                // Exceptions inside this block are logged and rethrown, so the data rolls back and
                // the outer handler closes the dialog and retries the save.
                MSDBManager.getSingleton().database.beginTransaction();
                // The order record is written first; detail rows follow only when a prepared
                // detail result exists, with deletions before updates.
                OrderDB.getInstance().saveData(this.callback.data.getOrderBaseToSync());
                if (this.callback.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(this.callback.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.callback.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // The table-state update uses detailList from the callback, not the detail lists
                // delivered by the service.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.callback.data.getOrder(), this.callback.detailList, this.callback.fragment.tableReferences, eventType);
                this.callback.fragment.saveOrderChanges(this.callback.saveActionType, this.callback.refreshAfterSave);
                // Marks the transaction for commit; a throw before this line leaves it unmarked,
                // so endTransaction undoes every write.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                CommonUtils.logException(e);
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // Only the print-group event is posted, keyed by the service's order ID; no print
            // check or PrintOrderData follows on this path.
            if (this.callback.printOnSave) {
                try {
                    EventBus.getDefault().post(new OrderPrintGroup(order.getOrderID()));
                } catch (Exception e2) {
                    CommonUtils.logException(e2);
                }
            }
            // These steps run only after a committed save, and a throw from any of them also lands
            // in the outer catch below.
            AuditLogHelper.logOrderSave(this.callback.data);
            this.callback.fragment.onOrderSavedSuccessfully();
            if (this.callback.saveCallback != null) {
                this.callback.saveCallback.onSaveOrderSuccess();
            }
            // The dialog is closed last, after the caller's callback has run.
            this.callback.fragment.dismissProgressDialog();
        } catch (Exception e3) {
            this.callback.fragment.dismissProgressDialog();
            // The save is re-run before the exception is logged, with the same arguments the
            // failed attempt used.
            this.callback.fragment.prepareAndSaveOrder(this.callback.itemList, this.callback.saveActionType, this.callback.data, this.callback.printRequested, this.callback.printOnSave, this.callback.detailList, this.callback.refreshAfterSave, this.callback.saveCallback);
            CommonUtils.logException(e3);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            this.callback.fragment.dismissProgressDialog();
            // The dialog is closed before the retry is started with the captured arguments.
            this.callback.fragment.prepareAndSaveOrder(this.callback.itemList, this.callback.saveActionType, this.callback.data, this.callback.printRequested, this.callback.printOnSave, this.callback.detailList, this.callback.refreshAfterSave, this.callback.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            this.callback.fragment.dismissProgressDialog();
            // The mapped-event check comes first, so a code that toPaymentErrorResult maps to a
            // push event goes to checkConcurrency even if it also equals SERVER_EXCEPTION's value;
            // an unmapped, unlisted code is retried.
            PushEventType eventType = CommonUtils.toPaymentErrorResult(errorCode);
            if (eventType != null) {
                this.callback.fragment.checkConcurrency(eventType);
            } else if (errorCode == ApiErrorType.SERVER_EXCEPTION.getValue() || errorCode == ApiErrorType.ORDER_EXIST.getValue()) {
                this.callback.fragment.reportSaveOrderError(this.callback.saveActionType);
            } else {
                this.callback.fragment.prepareAndSaveOrder(this.callback.itemList, this.callback.saveActionType, this.callback.data, this.callback.printRequested, this.callback.printOnSave, this.callback.detailList, this.callback.refreshAfterSave, this.callback.saveCallback);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
