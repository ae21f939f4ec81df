/*
 * Finishes a payment save once the print step reports one of four outcomes. Each outcome refreshes
 * the fragment and calls the payment callback's onSaveOrderSuccess when one is set. Direct and PC
 * printing also post EventBus print events, post the order-sent event for detailsToSave and write
 * the audit entry. The flags come from SaveOrderPaymentHandler: sentKitchen is sentToKitchen or
 * forcePrint, shouldPrint is shouldPrintNow and hasSendable is hasPrintableItems.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

class SaveOrderPaymentPrintListener implements IPrintOrderResultListener {
    final SaveOrderPaymentHandler handler;
    final boolean sentKitchen;
    final boolean shouldPrint;
    final PrepareOrderData prepareData;
    final boolean hasSendable;
    final boolean canServeMulti;

    SaveOrderPaymentPrintListener(SaveOrderPaymentHandler handler, boolean sentKitchen,
                                  boolean shouldPrint, PrepareOrderData prepareData,
                                  boolean hasSendable, boolean canServeMulti) {
        this.handler = handler;
        this.sentKitchen = sentKitchen;
        this.shouldPrint = shouldPrint;
        this.prepareData = prepareData;
        this.hasSendable = hasSendable;
        this.canServeMulti = canServeMulti;
    }

    @Override
    public void onNoPrintActionAndContinue() {
        // No printing took place, so only the audit entry, refresh and callback run, and
        // detailsToSave is not touched.
        AuditLogHelper.logOrderSave(prepareData);
        handler.fragment.refreshAfterSave(true);
        if (handler.paymentCallback != null) {
            handler.paymentCallback.onSaveOrderSuccess();
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Print events go out only when something is printable or a print is required and
            // printing is available; the order-sent step below does not depend on this.
            if ((hasSendable || shouldPrint)
                    && PrintCommon.isPrintAvailable()) {
                if (shouldPrint) {
                    if (canServeMulti) {
                        // History is read before saveChangedHistory writes, so PrintOrderData
                        // carries the record as it stood before this save.
                        OrderChangedHistory historyResult =
                                SQLiteOrderChangedHistoryBL.getInstance()
                                        .getOrderChangedHistoryByRefID(handler.fragment.order.getOrderID());

                        OrderChangeFormatter.saveChangedHistory(false, handler.fragment.order.getOrderID(), true);
                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                            EventBus.getDefault().post(new PrintOrderData(handler.fragment.order.getOrderID(),
                                    true, historyResult));
                        }
                        if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                            EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
                        }
                    } else {
                        if (CommonUtils.isSelectPrintOrderEnabled()) {
                            EventBus.getDefault().post(new PrintOrderData(handler.fragment.order.getOrderID(), true));
                        }
                        if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                            EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
                        }
                    }
                } else {
                    // With shouldPrint false but printable items present, the order's print data
                    // is posted with setPrinted(true).
                    PrintOrderData printData = new PrintOrderData(handler.fragment.order.getOrderID(), true);
                    printData.setPrinted(true);
                    EventBus.getDefault().post(printData);
                    if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                        EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
                    }
                }
            }

            // The sent event and clear run only when shouldPrint holds, the same case in which the
            // handler may have counted a turn.
            if (shouldPrint) {
                PrintOrderHelper.postOrderSentEvent(handler.fragment.order, handler.fragment.detailsToSave);
                handler.fragment.detailsToSave.clear();
            }
            AuditLogHelper.logOrderSave(prepareData);
            handler.fragment.refreshAfterSave(true);
            if (handler.paymentCallback != null) {
                handler.paymentCallback.onSaveOrderSuccess();
            }
        } catch (Exception ex) {
            // An exception is logged and swallowed, so the audit entry, refresh or callback after
            // the failing step may not run.
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintFailed() {
        handler.fragment.refreshAfterSave(true);
        // The turn is undone only for a required print with a non-empty detailsToSave, which is
        // when the handler added it; the callback still reports success because the order was
        // saved before printing began.
        if (shouldPrint) {
            // undo the guest check turn counted before saving
            if (!handler.fragment.detailsToSave.isEmpty()) {
                handler.fragment.order.setGuestCheckTurn(handler.fragment.order.getGuestCheckTurn() - 1);
            }
            handler.fragment.detailsToSave.clear();
        }
        if (handler.paymentCallback != null) {
            handler.paymentCallback.onSaveOrderSuccess();
        }
    }

    @Override
    public void onPrintViaPCCompleted() {
        // The label print group is posted only for kitchen sends or forced prints.
        if (sentKitchen && PrintLabelManager.isAnyPrinterIpConfigured()) {
            EventBus.getDefault().post(new OrderPrintGroup(handler.fragment.order.getOrderID()));
        }
        if (shouldPrint) {
            PrintOrderHelper.postOrderSentEvent(handler.fragment.order, handler.fragment.detailsToSave);
            handler.fragment.detailsToSave.clear();
        }
        AuditLogHelper.logOrderSave(prepareData);
        handler.fragment.refreshAfterSave(true);
        if (handler.paymentCallback != null) {
            handler.paymentCallback.onSaveOrderSuccess();
        }
    }
}
