/*
 * Handles the outcome of a kitchen print sent through the cashier PC. On success it marks the
 * order's unprinted details as printed under one new send group and saves the order. After a
 * successful save it can store reprint history, and it starts a full sync. On failure it closes
 * the progress dialog and offers a retry. All state is fixed at construction.
 * RetryPrintDialogListener reads the helper, activity, order and details from these fields, so
 * they must stay visible within the package.
 */
package vn.com.cyretro.qlnh.business;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;

/**
 * Listen printing result.
 */
class PrintOrderCompleteListener implements IPrintOrderViaCashierPCListener {
    final OrderCancelHelper orderCancelHelper;
    /**
     * Raw list that must hold OrderDetail items, because onResponsePrintComplete casts it to that
     * type.
     */
    final List details;
    /**
     * Reprint history is built and saved only when recordHistory is true and noHistory is false.
     */
    final boolean recordHistory;
    final boolean noHistory;
    final Order order;
    final PrintProgressDialog dialog;
    final FragmentActivity activity;

    PrintOrderCompleteListener(
            OrderCancelHelper orderCancelHelper,
            List details,
            boolean recordHistory,
            boolean noHistory,
            Order order,
            PrintProgressDialog dialog,
            FragmentActivity activity) {
        this.orderCancelHelper = orderCancelHelper;
        this.details = details;
        this.recordHistory = recordHistory;
        this.noHistory = noHistory;
        this.order = order;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onResponsePrintComplete(PrintRequestResult result) {
        try {
            // One print time and one send group ID are shared by every detail printed in this
            // pass, so they are recorded as a single send.
            var printDate = CommonUtils.getCurrentGmtDate();
            var barGroupId = CommonUtils.generateUuid();
            List<ReprintHistoryBase> reprintList = new ArrayList<>();
            // Update detail status
            for (OrderDetail detail : (List<OrderDetail>) details) {
                // Details already printed keep their status and group ID; only newly printed ones
                // are updated.
                if (!detail.getPrintStatus()) {
                    detail.setEEditMode(EditMode.EDIT);
                    detail.setPrintStatus(true);
                    detail.setSendKitchenBarGroupID(barGroupId);
                    if (recordHistory && !noHistory) {
                        var reprintHistory = ReprintHistoryUtils.buildOrderReprintHistory(
                                barGroupId,
                                order,
                                detail,
                                printDate);
                        reprintList.add(reprintHistory);
                    }
                }
            }
            order.setEditMode(EditMode.EDIT.getValue());
            // Reprint history and sync follow only a successful save. A failed save still
            // dismisses the dialog but records nothing.
            var isSaveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, details);
            if (isSaveSuccess) {
                if (!reprintList.isEmpty() && !noHistory) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintList);
                }
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            // The progress dialog is closed before the retry dialog opens. Confirming the retry
            // goes through RetryPrintDialogListener back to this object's cancel helper.
            dialog.dismiss();
            KitchenPrintHelper.showRetryPrintDialog(
                    activity,
                    activity.getSupportFragmentManager(),
                    new RetryPrintDialogListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
