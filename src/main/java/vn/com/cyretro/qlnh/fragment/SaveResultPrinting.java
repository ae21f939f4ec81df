/*
 * Receives the result of a save started by PrintSaveCallbackWithFlag when the user chose to print
 * directly. On success it commits the prepared order and detail rows locally. It then posts label,
 * print-job and order-sent events according to the captured print flags and the printer state,
 * logs the save and reloads the order in the fragment. All state is read through the outer
 * reference. Any exception, even one thrown after the commit, closes the progress dialog and
 * restarts the prepare-and-save flow. Typed errors can instead be sent to the fragment's
 * concurrency check or to an error report.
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
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class SaveResultPrinting implements ISavingOrderResultCallback {

    @Override
    public void onSaveOrderSuccess(Order orderOut, List<OrderDetail> listIn, List<OrderDetail> listOutForPrintCheckItem, EnumEventType.EnumOrderEventType orderEventType) {
        try {
            try {
                // The same single-transaction write as the PC-print path, except that the received
                // orderEventType is forwarded to the tablet-order update and no reprint history is
                // saved.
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
                // Rethrown so the outer catch closes the dialog and retries; the finally ends the
                // transaction first.
                throw e;
            } finally {
                MSDBManager.getSingleton().database.endTransaction();
            }
            // The label group event is sent outside the transaction, once it has been committed.
            try {
                if (outer.printLabel) {
                    // Sends only the order ID, where the PC-print path also sends label data.
                    EventBus.getDefault().post(new OrderPrintGroup(outer.preparedData.getOrderBaseToSync().getOrderID()));
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            // A print is attempted only when some print was asked for and PrintCommon reports that
            // printing is available.
            if (outer.printRequested || outer.printLabel) {
                if (PrintCommon.isPrintAvailable()) {
                    // Defaults to CANCEL_PRINT, so when the fragment has no printCommon, no print
                    // job is posted.
                    PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                    if (outer.fragment.printCommon != null) {
                        printStatus = outer.fragment.printCommon.checkPrint(outer.fragment.getActivity(), outer.fragment.getChildFragmentManager(), false);
                    }
                    if (printStatus == PrintCommon.PrintStatus.PROCESS_PRINT) {
                        // Label printing posts PrintOrderData only when select-print-order is
                        // enabled. A plain print request, in the else branch, posts its job
                        // without that check.
                        if (outer.printLabel) {
                            if (PermissionManager.getInstance().canServeMultiDishNow()) {
                                // The history is read before saveChangedHistory is called, so the
                                // job carries the record as it was before that call.
                                OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(outer.preparedData.getOrderBaseToSync().getOrderID());
                                OrderChangeFormatter.saveChangedHistory(false, outer.preparedData.getOrderBaseToSync().getOrderID(), true);
                                if (CommonUtils.isSelectPrintOrderEnabled()) {
                                    EventBus.getDefault().post(new PrintOrderData(outer.preparedData.getOrderBaseToSync().getOrderID(), true, orderChangedHistory));
                                }
                            } else {
                                if (CommonUtils.isSelectPrintOrderEnabled()) {
                                    EventBus.getDefault().post(new PrintOrderData(outer.preparedData.getOrderBaseToSync().getOrderID(), true));
                                }
                            }
                        } else {
                            // Example: printRequested=true, printLabel=false and status
                            // PROCESS_PRINT post one PrintOrderData with printed set to true.
                            PrintOrderData jobData = new PrintOrderData(outer.preparedData.getOrderBaseToSync().getOrderID(), true);
                            jobData.setPrinted(true);
                            EventBus.getDefault().post(jobData);
                        }
                    }
                }
            }
            if (outer.printLabel) {
                // gửi sự kiện cập nhật danh sách order sang màn danh sách order
                PrintOrderHelper.postOrderSentEvent(orderOut, outer.preparedData.getOrderDetailListForPrintCheckItem());
            }

            // ghi log tạo sự kiện đồng bộ
            AuditLogHelper.logOrderSave(outer.preparedData);

            // Example: printLabel=true and printRequested=false still pass true.
            outer.fragment.loadOrderForEdit(outer.printLabel || outer.printRequested);

            if (outer.callback != null) outer.callback.onSaveOrderSuccess();
            // On success the dialog closes after the caller callback. The catch also closes it
            // when any step throws.
            outer.fragment.dismissProgressDialog();
        } catch (Exception ex) {
            outer.fragment.dismissProgressDialog();
            // Any exception in the success path, even after the commit and events, triggers a
            // fresh prepareAndSaveOrder with the same arguments.
            outer.fragment.prepareAndSaveOrder(outer.itemList, outer.saveType, outer.preparedData, outer.printRequested, outer.printLabel, outer.detailList, outer.withChanges, outer.callback);
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailed() {
        try {
            outer.fragment.dismissProgressDialog();
            outer.fragment.prepareAndSaveOrder(outer.itemList, outer.saveType, outer.preparedData, outer.printRequested, outer.printLabel, outer.detailList, outer.withChanges, outer.callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorCode) {
        try {
            outer.fragment.dismissProgressDialog();
            // A non-null mapping goes to checkConcurrency. SERVER_EXCEPTION and ORDER_EXIST are
            // reported and not retried, and every other code retries.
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

    SaveResultPrinting(PrintSaveCallbackWithFlag printSaveCallback) {
        this.outer = printSaveCallback;
    }

    /**
     * Supplies every value this class reads; it keeps no state of its own.
     */
    final PrintSaveCallbackWithFlag outer;
}
