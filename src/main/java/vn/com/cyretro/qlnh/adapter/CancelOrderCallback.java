/*
 * Handles the result of a cancel-order request for one view holder. On success, it first cancels
 * any linked self-order locally and requests a full sync when that works. It then either hands off
 * to kitchen printing, whose result listener finishes the cancellation, or saves send-to-kitchen
 * history if asked and finishes it directly. On failure it shows an error dialog, and exceptions
 * in either path are only logged.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class CancelOrderCallback implements IProcessOrderCallback {
    final RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder;
    final Order order;

    /**
     * When true, onOrderCancelled is not called here; it waits for the print step to report back
     * through PrintContinueListener.
     */
    final boolean shouldPrint;
    /**
     * Only read on the non-printing path, where history is saved before the holder is told the
     * order was cancelled.
     */
    final boolean saveHistory;

    CancelOrderCallback(RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder, Order order, boolean shouldPrint, boolean saveHistory) {
        this.orderViewHolder = orderViewHolder;
        this.order = order;
        this.shouldPrint = shouldPrint;
        this.saveHistory = saveHistory;
    }

    @Override
    public void onSuccess() {
        try {

            //Cập nhập trạng thái eSaleOrderStatus
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                // A full sync is requested only when the local self-order cancel reports success.
                // A blank self-order ID skips both steps.
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order)) {
                    SynchronizeController.getInstance()
                            .syncData(EnumSyncType.ALL.getValue());
                }
            }

            if (shouldPrint) {
                // Sau khi hủy đơn -> kiểm tra xem có cần in hủy bếp hay không
                orderViewHolder.adapter.printOrderIfNeeded(order, new PrintContinueListener(this));
            } else {
                if (saveHistory)
                    SendKitchenHistoryHelper
                            .saveOrderSendHistories(order.getOrderID());
                // The holder is told last, after any self-order update and history save.
                orderViewHolder.onOrderCancelled(order);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFaild() {
        try {
            new MessageDialog2(orderViewHolder.adapter.context,
                    orderViewHolder.adapter.context.getString(R.string.order_list_msg_delete_order_failed)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
