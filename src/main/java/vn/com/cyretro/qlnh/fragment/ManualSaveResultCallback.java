/*
 * Handles the result of an order save whose request values all come from a PrintAndSaveListener's
 * fields. On success it writes the order, its detail changes and the table state to the local
 * database in one transaction. It then optionally posts a print-group event, records an audit
 * entry, notifies the fragment and the caller's callback, and closes the progress dialog. On
 * failure it closes the dialog and, depending on the error code, re-runs prepareAndSaveOrder with
 * the same captured arguments, starts a concurrency check or reports the error.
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

class ManualSaveResultCallback implements ISavingOrderResultCallback {
    /**
     * Shared with the listener that built this callback; the fragment, prepared data, flags and
     * lists are all read through it.
     */
    final PrintAndSaveListener listener;

    ManualSaveResultCallback(PrintAndSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Persist the order locally in one transaction; the transaction is always closed
            try {
                // If any step throws, the transaction rolls back and the exception is passed on,
                // so success handling is skipped.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.listener.data.getOrderBaseToSync());
                // Detail rows are written only when a prepared detail result exists, with
                // deletions before updates.
                if (this.listener.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(this.listener.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.listener.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                // Passes on the event type received from the service, while the PC-print path in
                // PrintAndSaveListener passes null.
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.listener.data.getOrder(), this.listener.detailList, this.listener.fragment.tableReferences, eventType);
                this.listener.fragment.saveOrderChanges(this.listener.saveActionType, this.listener.refreshAfterSave);
                // Without this call, endTransaction in the finally block discards every write
                // above instead of committing it.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            try {
                // The print event is posted only after the commit and inside its own try, so a
                // posting failure is logged without stopping the audit entry and the success
                // notifications.
                if (this.listener.printOnSave) {
                    EventBus.getDefault().post(new OrderPrintGroup(order.getOrderID()));
                }
            } catch (Exception e2) {
                CommonUtils.logException(e2);
            }
            // Success steps run in a fixed order: audit entry, fragment refresh with
            // refreshAfterSave, optional caller callback, and finally the dialog is closed.
            AuditLogHelper.logOrderSave(this.listener.data);
            this.listener.fragment.onSaveSuccess(this.listener.refreshAfterSave);
            if (this.listener.saveCallback != null) {
                this.listener.saveCallback.onSaveOrderSuccess();
            }
            this.listener.fragment.dismissProgressDialog();
        } catch (Exception e3) {
            // A failure during the local commit or the success steps is not retried here; the
            // dialog is closed and the error logged.
            this.listener.fragment.dismissProgressDialog();
            CommonUtils.logException(e3);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            this.listener.fragment.dismissProgressDialog();
            // The dialog is closed first, then the whole prepare-and-save is started again with
            // the values captured in the listener.
            this.listener.fragment.prepareAndSaveOrder(this.listener.itemList, this.listener.saveActionType, this.listener.data, this.listener.printRequested, this.listener.printOnSave, this.listener.detailList, this.listener.refreshAfterSave, this.listener.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            this.listener.fragment.dismissProgressDialog();
            // Codes that map to a push event type go to checkConcurrency; otherwise
            // SERVER_EXCEPTION and ORDER_EXIST go to reportSaveOrderError, and any other code is
            // retried. For example, an unmapped ORDER_EXIST code is reported, not retried.
            PushEventType eventType = CommonUtils.toPaymentErrorResult(errorCode);
            if (eventType != null) {
                this.listener.fragment.checkConcurrency(eventType);
            } else if (errorCode == ApiErrorType.SERVER_EXCEPTION.getValue() || errorCode == ApiErrorType.ORDER_EXIST.getValue()) {
                this.listener.fragment.reportSaveOrderError(this.listener.saveActionType);
            } else {
                this.listener.fragment.prepareAndSaveOrder(this.listener.itemList, this.listener.saveActionType, this.listener.data, this.listener.printRequested, this.listener.printOnSave, this.listener.detailList, this.listener.refreshAfterSave, this.listener.saveCallback);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
