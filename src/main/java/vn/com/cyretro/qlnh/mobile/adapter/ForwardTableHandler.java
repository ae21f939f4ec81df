/*
 * Receives the outcome of moving an order to another table. Each outcome first dismisses the
 * progress dialog. On completion it reloads the floor plan, leaves the move screen and may resend
 * the order to the kitchen. On a plain error it shows a not-allowed message, and on a server error
 * it offers a retry that repeats changeTable through ForwardRetryListener with the values stored
 * here.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.app.ProgressDialog;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.listener.IForwardTableHandler;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.controller.MoveTableMapFragment2;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ForwardTableHandler implements IForwardTableHandler {
    final MapAdapterMobile adapter;
    /**
     * Raw List that is only handed back to changeTable when the user retries.
     */
    final List orderList;
    final ProgressDialog progressDialog;
    final boolean refresh;
    final Order order;
    final MoveTableMapFragment2 moveFragment;

    @Override
    public void onComplete() {
        try {
            progressDialog.dismiss();
            // The static reference can be null, so the reload is skipped in that case.
            if (FloorPlanFragment.instance != null) {
                FloorPlanFragment.instance.reloadCurrentMap();
            }
            if (moveFragment != null) {
                moveFragment.goBack();
            }
            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                // Reads the stored order by ID instead of using the in-memory copy held in order.
                Order order1 = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // Paid or canceled orders are never resent, and a missing row (null) is skipped as
                // well.
                if (order1 != null && order1.getOrderStatus() != OrderStatus.PAID.getValue()
                        && order1.getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                    // Only a changed order is sent, and with no callback, so nothing else runs
                    // after the send.
                    if (OrderChangeChecker.isOrderChanged(order1)) {
                        adapter.sendToKitchen(order1, null);
                    }
                }
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onError() {
        progressDialog.dismiss();
        new MessageDialog2(adapter.activity, adapter.activity.getString(R.string.common_msg_not_allow_pls_retry)).show();
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onServerError() {
        try {
            progressDialog.dismiss();
            // The progress dialog is dismissed first so it does not stay on screen under the retry
            // dialog.
            adapter.showRetryDialog(new ForwardRetryListener(this));
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    ForwardTableHandler(MapAdapterMobile mapadaptermobile, ProgressDialog progressdialog, MoveTableMapFragment2 movetablemapfragment2, Order order1, boolean flag, List list) {
        adapter = mapadaptermobile;
        progressDialog = progressdialog;
        moveFragment = movetablemapfragment2;
        order = order1;
        refresh = flag;
        orderList = list;
    }
}
