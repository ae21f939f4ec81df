/*
 * Handles the result of saving an order that is being sent to kitchen/bar. On success it checks
 * the printer. When select-print-order is enabled and the check returns PROCESS_PRINT, it builds
 * print data from the order ID and change history. It shows that data in a printing dialog or
 * posts it on the EventBus, depending on useDialog. In either case it then posts the order-sent
 * event, saves the kitchen result, records the order details, notifies the completed listener and
 * dismisses the dialog. Both failure callbacks do the same thing: dismiss the dialog, possibly
 * lower the guest check turn and show a failure message.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveOrderResultCallback implements ISavingOrderResultCallback {
    final SendKitchenBarOrderHandler handler;
    final PrintCommon printCommon;
    final FragmentActivity activity;
    final Order order;
    final OrderChangedHistory history;
    final boolean useDialog;
    final List sendableDetails;
    final SendKitchenResult result;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;

    @Override // vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback
    public void onSaveOrderFailed() {
        try {
            ProgressDialog progressDialog = this.dialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A valid printer, an at-restaurant order and at least one sendable detail lower the
            // turn by one, so 3 becomes 2.
            if (CommonUtils.hasValidPrinter(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && sendableDetails.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            // Needs a non-null activity. An exception here is caught and logged.
            new MessageDialog2(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override // vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback
    public void onSaveOrderFailedWithErrorType(int i11) {
        try {
            ProgressDialog progressDialog = this.dialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (CommonUtils.hasValidPrinter(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && sendableDetails.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() - 1);
            }
            new MessageDialog2(activity, activity.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override // vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            PrintCommon.PrintStatus printStatusCheckPrint = this.printCommon.checkPrint(this.activity, this.activity.getSupportFragmentManager(), true);
            // Both conditions are required. Any other print status, or the setting being off,
            // skips print data but still runs the steps below.
            if (CommonUtils.isSelectPrintOrderEnabled() && printStatusCheckPrint == PrintCommon.PrintStatus.PROCESS_PRINT) {
                PrintOrderData printOrderData = new PrintOrderData(this.order.getOrderID(), true, this.history);
                if (this.useDialog) {
                    // The printing dialog gets a listener that does nothing, so its outcome does
                    // not affect this flow.
                    MobileOrderHelper.showPrintingDialog(this.activity.getSupportFragmentManager(), printOrderData, new NoOpPrintCompletedListener(this));
                } else {
                    EventBus.getDefault().post(printOrderData);
                }
            }
            PrintOrderHelper.postOrderSentEvent(this.order, this.sendableDetails);
            try {
                // A failed kitchen result save is only logged, and the remaining steps still run.
                KitchenDateManager.saveKitchenResult(this.result, KitchenItemStatus.SENT_KITCHEN);
            } catch (Exception exception) {
                CommonUtils.logException(exception);
            }
            // Not in its own try. If it throws, the outer catch logs the error, and the listener
            // call and dismissal below are skipped.
            MobileOrderHelper.recordOrderDetails(this.order, this.result.getOrderDetailList());
            IPrintOrderCompleted iPrintOrderCompleted = this.completed;
            if (iPrintOrderCompleted != null) {
                iPrintOrderCompleted.onPrintCompleted();
            }
            ProgressDialog progressDialog = this.dialog;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception exception2) {
            CommonUtils.logException(exception2);
        }
    }

    /**
     * Maps z11 to useDialog and list to sendableDetails.
     */
    SaveOrderResultCallback(SendKitchenBarOrderHandler sendKitchenBarOrderHandler, PrintCommon printCommon, FragmentActivity activity, Order order, OrderChangedHistory orderChangedHistory, boolean z11, List list, SendKitchenResult result, IPrintOrderCompleted completed, ProgressDialog dialog) {
        this.handler = sendKitchenBarOrderHandler;
        this.printCommon = printCommon;
        this.activity = activity;
        this.order = order;
        this.history = orderChangedHistory;
        this.useDialog = z11;
        this.sendableDetails = list;
        this.result = result;
        this.completed = completed;
        this.dialog = dialog;
    }

}
