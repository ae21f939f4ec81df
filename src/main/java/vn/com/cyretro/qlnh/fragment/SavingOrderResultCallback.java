/*
 * Handles the result of an order save started through a PrintAndSaveListener, whose fields carry
 * the items, action type, prepared data, print flags and callback. A failure leads to a
 * concurrency check, a save-error report, or a new call to prepareAndSaveOrder with the same
 * arguments. On success it first writes the synced order, the detail changes and the tablet-side
 * updates inside one database transaction. If printing was requested and is available, it then
 * posts print events on EventBus. Finally it logs an audit entry, refreshes the fragment, calls
 * the save callback and hides the progress dialog.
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
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class SavingOrderResultCallback implements ISavingOrderResultCallback {
    final PrintAndSaveListener printAndSaveListener;

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            PrintAndSaveListener results = printAndSaveListener;
            results.fragment.dismissProgressDialog();
            // The mapping to a push event type is checked first, so a code that maps to one never
            // reaches the server-exception branch.
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
            if (paymentErrorResult != null) {
                printAndSaveListener.fragment.checkConcurrency(paymentErrorResult);
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue()
                    || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                printAndSaveListener.fragment.reportSaveOrderError(printAndSaveListener.saveActionType);
            } else {
                // Any other error code resubmits the same save with unchanged arguments.
                printAndSaveListener.fragment.prepareAndSaveOrder(printAndSaveListener.itemList,
                        printAndSaveListener.saveActionType, printAndSaveListener.data,
                        printAndSaveListener.printRequested, printAndSaveListener.printOnSave,
                        printAndSaveListener.detailList, printAndSaveListener.refreshAfterSave,
                        printAndSaveListener.saveCallback);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            printAndSaveListener.fragment.dismissProgressDialog();
            // A failure that carries no error type always resubmits with the original arguments.
            printAndSaveListener.fragment.prepareAndSaveOrder(printAndSaveListener.itemList,
                    printAndSaveListener.saveActionType, printAndSaveListener.data,
                    printAndSaveListener.printRequested, printAndSaveListener.printOnSave,
                    printAndSaveListener.detailList, printAndSaveListener.refreshAfterSave,
                    printAndSaveListener.saveCallback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            try {
                // The order row, the deleted and updated detail rows, the tablet state update and
                // saveOrderChanges all run inside this transaction. If any of them throws,
                // setTransactionSuccessful is never reached.
                MSDBManager.getSingleton().database.beginTransaction();
                OrderDB.getInstance().saveData(printAndSaveListener.data.getOrderBaseToSync());
                // Detail lists are written only when the prepare step produced a detail result;
                // deletions are written before updates.
                if (printAndSaveListener.data.getPrepareOrderDetailDataResult() != null) {
                    OrderDetailDB.getInstance().saveData(printAndSaveListener.data.getPrepareOrderDetailDataResult().getDetailDeleteLocalList(), false);
                    OrderDetailDB.getInstance().saveData(printAndSaveListener.data.getPrepareOrderDetailDataResult().getDetailUpdateLocalList(), false);
                }
                SQLiteOrderTabletBL.getInstance().handleUpdateAfterSaveOrderTabletFromServiceSuccess(printAndSaveListener.data.getOrder(), printAndSaveListener.detailList, printAndSaveListener.fragment.tableReferences, enumOrderEventType);
                printAndSaveListener.fragment.saveOrderChanges(printAndSaveListener.saveActionType, printAndSaveListener.refreshAfterSave);
                MSDBManager.getSingleton().database.setTransactionSuccessful();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
                printAndSaveListener.fragment.dismissProgressDialog();
                // After a local write failure this returns once the finally block has run, so no
                // printing, audit log or callback follows.
                return;
            } finally {
                // Runs both after a successful commit and on the early return above.
                MSDBManager.getSingleton().endTransaction();
            }
            // Printing needs either print flag and PrintCommon.isPrintAvailable(); otherwise the
            // flow goes straight to the post-save steps.
            if ((printAndSaveListener.printRequested || printAndSaveListener.printOnSave) && PrintCommon.isPrintAvailable()) {
                try {
                    if (printAndSaveListener.printOnSave) {
                        // This post has its own try/catch, so a failure here does not stop the
                        // print status check.
                        EventBus.getDefault().post(new OrderPrintGroup(order.getOrderID()));
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                // CANCEL_PRINT is the default when the fragment has no printCommon. In that case
                // neither branch below runs and the flow continues to the post-save steps.
                PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                if (printAndSaveListener.fragment.printCommon != null) {
                    printStatus = printAndSaveListener.fragment.printCommon.checkPrint(printAndSaveListener.fragment.getActivity(), printAndSaveListener.fragment.getChildFragmentManager(), true);
                }
                // SETTING_PRINT ends the success path after hiding the dialog, so the sent event,
                // audit log, onSaveSuccess and the save callback are all skipped.
                if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) {
                    printAndSaveListener.fragment.dismissProgressDialog();
                    return;
                }
                if (printStatus == PrintCommon.PrintStatus.PROCESS_PRINT) {
                    if (printAndSaveListener.printOnSave) {
                        if (PermissionManager.getInstance().canServeMultiDishNow()) {
                            // The existing change history is read before saveChangedHistory runs,
                            // so the posted event carries the record as it was before this save.
                            OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(printAndSaveListener.data.getOrderBaseToSync().getOrderID());
                            OrderChangeFormatter.saveChangedHistory(false, printAndSaveListener.data.getOrderBaseToSync().getOrderID(), true);
                            if (CommonUtils.isSelectPrintOrderEnabled()) {
                                EventBus.getDefault().post(new PrintOrderData(printAndSaveListener.data.getOrderBaseToSync().getOrderID(), true, orderChangedHistoryByRefID));
                            }
                        } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                            EventBus.getDefault().post(new PrintOrderData(printAndSaveListener.data.getOrderBaseToSync().getOrderID(), true));
                        }
                    } else {
                        // When printing was requested without printOnSave, the event is posted
                        // already marked as printed, and isSelectPrintOrderEnabled is not checked.
                        PrintOrderData data = new PrintOrderData(printAndSaveListener.data.getOrderBaseToSync().getOrderID(), true);
                        data.setPrinted(true);
                        EventBus.getDefault().post(data);
                    }
                }
            }
            // The sent event depends only on printOnSave, whether or not a print actually happened
            // above.
            if (printAndSaveListener.printOnSave) {
                PrintOrderHelper.postOrderSentEvent(order, printAndSaveListener.data.getOrderDetailListForPrintCheckItem());
            }
            AuditLogHelper.logOrderSave(printAndSaveListener.data);
            printAndSaveListener.fragment.onSaveSuccess(printAndSaveListener.refreshAfterSave);
            ISaveOrder saveOrderCallback = printAndSaveListener.saveCallback;
            if (saveOrderCallback != null) {
                saveOrderCallback.onSaveOrderSuccess();
            }
            // The progress dialog is hidden only after the callback has run.
            printAndSaveListener.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            printAndSaveListener.fragment.dismissProgressDialog();
            CommonUtils.logException(ex);
        }
    }

    SavingOrderResultCallback(PrintAndSaveListener printAndSaveListener) {
        this.printAndSaveListener = printAndSaveListener;
    }
}
