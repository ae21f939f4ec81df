/*
 * Continues an order cancel after the business layer reports its outcome. On failure it hides the
 * loading dialog and shows a not-success message. On success it first stores the cancel reason on
 * an order that has a self order ID and, if that local cancel returns true, starts a full sync. It
 * then prints the order, and PrintResultCallback deletes the order from the adapter whatever the
 * print result is.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class CancelOrderProcessCallback implements IProcessOrderCallback {
    /**
     * Gives access to the adapter, order and reason held by the handler that created this
     * callback.
     */
    final CancelOrderHandler handler;

    @Override
    public void onFaild() {
        if (handler.adapter.loadingCallback != null) {
            handler.adapter.loadingCallback.hideLoadingDialog();
        }
        new MessageDialog2(handler.adapter.activity, handler.adapter.activity.getString(R.string.common_msg_delete_order_not_success)).show();
    }

    @Override
    public void onSuccess() {
        try {
            // With a null or blank self order ID, the self-order store and the sync are skipped
            // and the flow goes straight to printing.
            if (!CommonUtils.isNullOrBlank(handler.order.getSelfOrderID())) {
                handler.order.setCancelReasonID(handler.reason.getCancelReasonID());
                handler.order.setCancelReasonName(handler.reason.getCancelReasonName());
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(handler.order)) {
                    // Sync runs only when the local self-order cancel returns true; a false result
                    // still goes on to printing.
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }
            // The order is removed from the adapter only after the print step reports back through
            // PrintResultCallback.
            SaveOrderDataBussines.getInstance()
                    .printOrder(
                            handler.adapter.activity.getSupportFragmentManager(),
                            handler.adapter.activity,
                            handler.order,
                            new PrintResultCallback(this));
        } catch (Exception exception) {
            // An exception here skips printing. The cancel is already saved, so it is finished as
            // after any print outcome.
            exception.printStackTrace();
            handler.adapter.deleteOrder(handler.order);
        }
    }

    CancelOrderProcessCallback(CancelOrderHandler cancelorderhandler) {
        handler = cancelorderhandler;
    }
}
