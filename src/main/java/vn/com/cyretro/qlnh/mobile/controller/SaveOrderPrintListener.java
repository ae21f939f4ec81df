/*
 * Finishes a plain save or send to kitchen started by SaveCommonHandler once the print step
 * reports its outcome. Every outcome ends with the fragment's onSaveOrderCompleted and the
 * handler's save callback. Direct and PC printing also post EventBus events and, for kitchen
 * sends, post the order-sent event for detailsToSave and clear it. Direct printing also records
 * kitchen data for orderDetails as sent or canceled. A print failure on a kitchen send undoes the
 * guest check turn the handler added.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class SaveOrderPrintListener implements IPrintOrderResultListener {
    final SaveCommonHandler handler;
    final PrepareOrderData data;
    /**
     * Receives the handler's hasCanceledItems, which is true only on a plain save with canceled
     * details.
     */
    final boolean hasSentItems;
    final boolean canServeMultiDish;
    /**
     * The selected details given to the print step, used here for the kitchen data records.
     */
    final List orderDetails;

    SaveOrderPrintListener(SaveCommonHandler handler, PrepareOrderData data,
                           boolean hasSentItems, boolean canServeMultiDish,
                           List orderDetails) {
        this.handler = handler;
        this.data = data;
        this.hasSentItems = hasSentItems;
        this.canServeMultiDish = canServeMultiDish;
        this.orderDetails = orderDetails;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        // No printing took place, so detailsToSave is left unchanged and only the audit entry and
        // completion run.
        AuditLogHelper.logOrderSave(data);
        handler.fragment.onSaveOrderCompleted(handler.confirmed);
        if (handler.saveCallback != null) {
            handler.saveCallback.onSaveOrderSuccess();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Posted on every direct print when a printer IP is configured, before the
            // availability check below.
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
            }
            if ((hasSentItems || handler.sendToKitchen)
                    && PrintCommon.isPrintAvailable()) {
                if (handler.sendToKitchen) {
                    if (canServeMultiDish) {
                        // History is read before saveChangedHistory writes, so the posted print
                        // data holds the record as it was before this save.
                        OrderChangedHistory historyResult =
                                SQLiteOrderChangedHistoryBL.getInstance()
                                        .getOrderChangedHistoryByRefID(handler.fragment.order.getOrderID());

                        OrderChangeFormatter.saveChangedHistory(false, handler.fragment.order.getOrderID(), true);
                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                            EventBus.getDefault().post(new PrintOrderData(handler.fragment.order.getOrderID(),
                                    true, historyResult));
                        }
                    } else {
                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                            EventBus.getDefault().post(new PrintOrderData(handler.fragment.order.getOrderID(), true));
                        }
                    }
                    // A failure to record kitchen data is logged only, so printing and completion
                    // still go ahead.
                    try {
                        KitchenDateManager.saveOrderKitchenData(handler.fragment.order,
                                orderDetails, KitchenItemStatus.SENT_KITCHEN);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                } else {
                    // A plain save with canceled items records them as canceled before the print
                    // data, marked printed, is posted.
                    PrintOrderData printData = new PrintOrderData(handler.fragment.order.getOrderID(), true);
                    try {
                        KitchenDateManager.saveOrderKitchenData(handler.fragment.order,
                                orderDetails, KitchenItemStatus.CANCELED);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    printData.setPrinted(true);
                    EventBus.getDefault().post(printData);
                }
            }
            // Runs even when printing was unavailable; clearing detailsToSave lets the next save
            // start empty.
            if (handler.sendToKitchen) {
                PrintOrderHelper.postOrderSentEvent(handler.fragment.order, handler.fragment.detailsToSave);
                handler.fragment.detailsToSave.clear();
            }
            AuditLogHelper.logOrderSave(data);
            handler.fragment.onSaveOrderCompleted(handler.confirmed);
            if (handler.saveCallback != null) {
                handler.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            // Logged and swallowed, so completion and the callback are skipped if an earlier step
            // throws.
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintFailed() {
        // A non-empty detailsToSave on a kitchen send is exactly when the handler added a turn, so
        // only then is it taken back.
        if (handler.sendToKitchen) {
            // undo the guest check turn counted before saving
            if (!handler.fragment.detailsToSave.isEmpty()) {
                handler.fragment.order.setGuestCheckTurn(handler.fragment.order.getGuestCheckTurn() - 1);
            }
            handler.fragment.detailsToSave.clear();
        }
        // Completion is still reported because the order was saved before printing began.
        handler.fragment.onSaveOrderCompleted(handler.confirmed);
        if (handler.saveCallback != null) {
            handler.saveCallback.onSaveOrderSuccess();
        }
    }

    @Override
    public void onPrintViaPCCompleted() {
        // Completion and the callback run here before the kitchen-send events, while direct
        // printing runs them last.
        AuditLogHelper.logOrderSave(data);
        handler.fragment.onSaveOrderCompleted(handler.confirmed);
        if (handler.saveCallback != null) {
            handler.saveCallback.onSaveOrderSuccess();
        }
        if (handler.sendToKitchen) {
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
            }
            PrintOrderHelper.postOrderSentEvent(handler.fragment.order, handler.fragment.detailsToSave);
            handler.fragment.detailsToSave.clear();
        }
    }
}
