/*
 * Handles the cashier PC's reply to a reprint that reprintOrderChanged sent. Both replies dismiss
 * the loading dialog. On success the order history is marked as printed and reprinted, its count
 * is raised, it is saved and a full sync follows. On error a retry dialog is offered.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Holds the fragment, dialog, history and count that were captured when the request was made.
 */
class PrintResponseListener implements IPrintOrderViaCashierPCListener {
    public PrintResponseListener(ListOrderSendKitchenBarFragment fragment1, LoadingDialog loadingDialog1, OrderHistory orderHistory1, int reprintCount1) {
        fragment = fragment1;
        loadingDialog = loadingDialog1;
        orderHistory = orderHistory1;
        reprintCount = reprintCount1;
    }

    final ListOrderSendKitchenBarFragment fragment;
    final LoadingDialog loadingDialog;
    final OrderHistory orderHistory;
    /**
     * The count read before the request, so the stored count is this value plus one, for example 2
     * becomes 3.
     */
    final int reprintCount;
    @Override
    public void onResponsePrintComplete(PrintRequestResult response) {
        try {
            loadingDialog.dismiss();

            // A null or failed response only closes the dialog and leaves the history unchanged.
            if (response == null || !response.isSuccess()) {
                return;
            }
            orderHistory.setPrint(true);
            orderHistory.setEditMode(EditMode.EDIT.getValue());
            orderHistory.setReprintCount(reprintCount + 1);
            orderHistory.setReprint(true);
            // The success message is shown before the save, whatever the save returns.
            new MessageDialog2(MyApplication.getAppContext(), fragment.getString(R.string.reprint_kitchen_label_send_kitchenbar_success)).show();
            boolean isSuccess = SQLiteOrderBL.getInstance().updateOrderHistoryToPrint(orderHistory);

            // The full sync runs only after the row has been saved.
            if (isSuccess) {
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            loadingDialog.dismiss();
            // The retry dialog gets a listener that wraps this instance, so a retry can reuse the
            // same captured state.
            KitchenPrintHelper.showRetryPrintDialog(fragment.getContext(), fragment.getChildFragmentManager(), new RetryReprintDialogListener(this));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
