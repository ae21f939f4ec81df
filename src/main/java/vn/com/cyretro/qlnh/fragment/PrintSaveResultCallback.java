/*
 * Handles the service result of an order save whose request values are read from a
 * PrintSaveCallback's fields. On success it commits the order, its detail changes and the table
 * state locally in one transaction. When printing was asked for and a printer is available, it
 * then runs the print check and posts print events shaped by the printOnSave flag, the multi-dish
 * permission and the select-print setting. It then records an audit entry, notifies the fragment
 * and the caller, and closes the progress dialog. A local failure or a service failure closes the
 * dialog and usually re-runs prepareAndSaveOrder with the same arguments, though some error codes
 * start a concurrency check or an error report instead.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManager;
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
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class PrintSaveResultCallback implements ISavingOrderResultCallback {
    /**
     * Source of every request value used below: the fragment, the prepared data, the flags, the
     * lists and the caller's callback.
     */
    final PrintSaveCallback callback;

    PrintSaveResultCallback(PrintSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType eventType) {
        try {
            // Persist the order locally in one transaction; the transaction is always closed
            try {
                // A failing step is logged and rethrown, so the data rolls back and the outer
                // handler closes the dialog and retries the save.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(this.callback.data.getOrderBaseToSync());
                if (this.callback.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(this.callback.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(this.callback.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(this.callback.data.getOrder(), this.callback.detailList, this.callback.fragment.tableReferences, eventType);
                this.callback.fragment.saveOrderChanges(this.callback.saveActionType, this.callback.refreshAfterSave);
                // Only after this call does endTransaction commit; a throw before it leaves every
                // write above undone.
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception e) {
                CommonUtils.logException(e);
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // Print handling runs only after the commit, and only when printing was requested or
            // printOnSave is set. For example, printRequested true with printOnSave false skips
            // the print-group event and, if the check passes, ends in a PrintOrderData marked as
            // printed.
            if (this.callback.printRequested || this.callback.printOnSave) {
                if (PrintCommon.isPrintAvailable()) {
                    try {
                        if (this.callback.printOnSave) {
                            // The group event takes its ID from the order to sync, not from the
                            // order passed in by the service.
                            EventBus.getDefault().post(new OrderPrintGroup(this.callback.data.getOrderBaseToSync().getOrderID()));
                        }
                    } catch (Exception e2) {
                        CommonUtils.logException(e2);
                    }
                    // Without a print helper the print is treated as cancelled
                    if ((this.callback.fragment.printCommon != null ? this.callback.fragment.printCommon.checkPrint(this.callback.fragment.getActivity(), this.callback.fragment.getChildFragmentManager(), false) : PrintCommon.PrintStatus.CANCEL_PRINT) == PrintCommon.PrintStatus.PROCESS_PRINT) {
                        // Any status other than PROCESS_PRINT skips every PrintOrderData event,
                        // but not the sent-order event further down.
                        if (this.callback.printOnSave) {
                            if (PermissionManager.getInstance().canServeMultiDishNow()) {
                                // The changed-history record is fetched before saveChangedHistory
                                // is called, and that earlier record is the one attached to the
                                // print event.
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(this.callback.data.getOrderBaseToSync().getOrderID());
                                OrderChangeFormatter.saveChangedHistory(false, this.callback.data.getOrderBaseToSync().getOrderID(), true);
                                if (CommonUtils.isSelectPrintOrderEnabled()) {
                                    EventBus.getDefault().post(new PrintOrderData(this.callback.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistory));
                                }
                            } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                                EventBus.getDefault().post(new PrintOrderData(this.callback.data.getOrderBaseToSync().getOrderID(), true));
                            }
                        } else {
                            // Reached only when printRequested is set without printOnSave; this
                            // event is marked printed and is posted whatever the select-print
                            // setting is.
                            PrintOrderData printOrderData = new PrintOrderData(this.callback.data.getOrderBaseToSync().getOrderID(), true);
                            printOrderData.setPrinted(true);
                            EventBus.getDefault().post(printOrderData);
                        }
                    }
                }
            }
            if (this.callback.printOnSave) {
                // Runs for printOnSave even when no printer is available or the print check did
                // not return PROCESS_PRINT, and uses the order given by the service.
                PrintOrderHelper.postOrderSentEvent(order, this.callback.data.getOrderDetailListForPrintCheckItem());
            }
            AuditLogHelper.logOrderSave(this.callback.data);
            // Calls onOrderSavedSuccessfully, so refreshAfterSave is not passed to the fragment on
            // this path.
            this.callback.fragment.onOrderSavedSuccessfully();
            if (this.callback.saveCallback != null) {
                this.callback.saveCallback.onSaveOrderSuccess();
            }
            this.callback.fragment.dismissProgressDialog();
        } catch (Exception e3) {
            // Reached by the rethrown commit failure or by an exception from any later step,
            // including print handling; the dialog is closed and the save re-run before the error
            // is logged.
            this.callback.fragment.dismissProgressDialog();
            this.callback.fragment.prepareAndSaveOrder(this.callback.itemList, this.callback.saveActionType, this.callback.data, this.callback.printRequested, this.callback.printOnSave, this.callback.detailList, this.callback.refreshAfterSave, this.callback.saveCallback);
            CommonUtils.logException(e3);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            this.callback.fragment.dismissProgressDialog();
            // The dialog is closed before the same captured arguments are sent back through
            // prepareAndSaveOrder.
            this.callback.fragment.prepareAndSaveOrder(this.callback.itemList, this.callback.saveActionType, this.callback.data, this.callback.printRequested, this.callback.printOnSave, this.callback.detailList, this.callback.refreshAfterSave, this.callback.saveCallback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            this.callback.fragment.dismissProgressDialog();
            // A code mapped to a push event type takes priority over the explicit checks; only
            // SERVER_EXCEPTION and ORDER_EXIST are reported instead of retried.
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
