/*
 * Handles the result of moving or merging an order's table, as the handler passed to a
 * forward-table operation. Each of the three outcome methods first closes the shared progress
 * dialog. On success it refreshes the order list, leaves the table map, and can auto-send the
 * order to kitchen or bar. A plain error shows a retry message. A server error offers a retry
 * dialog, and RetryDialogListener replays the same table change using the arguments stored here.
 * The fields keep the original call's inputs so that a retry can be replayed exactly.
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
import vn.com.cyretro.qlnh.mobile.controller.MoveTableMapFragment2;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ForwardTableCallback implements IForwardTableHandler {

    /**
     * Holds the arguments of the original applyTableChange call, plus the holder and dialog, so
     * that RetryDialogListener can rebuild the same call after a server error.
     */
    final OrderListAdapter.OrderViewHolder holder;
    final ProgressDialog progressDialog;
    final MoveTableMapFragment2 moveTableMap;
    final Order order;
    final boolean isMerge;
    final int position;
    final OrderWrapper wrapper;
    final List orderDetails;
    final List otherDetails;

    ForwardTableCallback(OrderListAdapter.OrderViewHolder holder, ProgressDialog progressDialog, MoveTableMapFragment2 moveTableMap, Order order, boolean isMerge, int position, OrderWrapper wrapper, List orderDetails, List otherDetails) {
        this.holder = holder;
        this.progressDialog = progressDialog;
        this.moveTableMap = moveTableMap;
        this.order = order;
        this.isMerge = isMerge;
        this.position = position;
        this.wrapper = wrapper;
        this.orderDetails = orderDetails;
        this.otherDetails = otherDetails;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onComplete() {
        // The progress dialog is dismissed first, so the spinner closes even if a later refresh or
        // kitchen step throws; any exception is logged and not rethrown.
        try {
            // Da thanh cong, dong progressDialog
            progressDialog.dismiss();
            if (OrderListFragment.instance != null) {
                OrderListFragment.instance.refreshCurrentTab();
            }
            if (moveTableMap != null) {
                moveTableMap.goBack();
            }

            if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                // Re-reads the order by ID from the SQLite store rather than using the captured
                // order object, so the status and change checks see the stored state after the
                // move.
                Order newOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                // Auto-send happens only for an order that still exists, is neither paid nor
                // canceled, and has changes reported by OrderChangeChecker.
                if (newOrder != null && newOrder.getOrderStatus() != OrderStatus.PAID.getValue() && newOrder.getOrderStatus() != OrderStatus.CANCELED.getValue() && OrderChangeChecker.isOrderChanged(newOrder)) {
                    // Sends with no completion callback, so nothing else is chained after the
                    // send.
                    holder.sendToKitchenOrBar(null);
                }
            }
        } catch (Exception pE) {
            CommonUtils.logException(pE);
        }
    }

    @Override
    public void onError() {
        try {
            progressDialog.dismiss();
            new MessageDialog2(holder.adapter.activity, holder.adapter.activity.getString(R.string.common_msg_not_allow_pls_retry)).show();
        } catch (Exception pE) {
            CommonUtils.logException(pE);
        }
    }

    @Override
    public void onServerError() {
        try {
            progressDialog.dismiss();
            // Passes this callback to the retry listener; a positive click re-runs the table
            // change with the same stored arguments.
            holder.showRetryDialog(new RetryDialogListener(this));
        } catch (Exception pE) {
            CommonUtils.logException(pE);
        }
    }
}
