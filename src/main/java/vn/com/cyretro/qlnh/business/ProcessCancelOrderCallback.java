/*
 * Holds the state of one cancel started by cancelOrderAndSaveEvent and runs the follow-up steps
 * when SaveOrderDataBussines reports the result. On success it cancels any linked self order and
 * syncs, marks a linked online order cancelled, and rejects any booking delivery. It then either
 * prints through printOrderThenContinue with a PrintResultListener, or saves kitchen history when
 * enabled and reports success directly. On failure it shows the delete-failed message.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.listener.IProcessOrderCallback;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import androidx.fragment.app.FragmentManager;

class ProcessCancelOrderCallback implements IProcessOrderCallback {

    /**
     * This is the reloaded order, already stamped with reason and approver; its IDs drive every
     * follow-up step and it is the order reported to the caller.
     */
    final Order order;
    final CancelReason reason;
    final Context context;
    /**
     * needPrint is true only for multi-serve PC printing. saveHistory is read only when no print
     * follows.
     */
    final boolean needPrint;
    final FragmentManager fragmentManager;
    final CancelOrderViaTabletBusiness.CancelOrderCallback cancelCallback;
    final boolean saveHistory;

    ProcessCancelOrderCallback(Order mOrder, CancelReason mCancelReason, Context context, boolean needPrint, FragmentManager manager, CancelOrderViaTabletBusiness.CancelOrderCallback callback, boolean sendKitchenHistory) {
        this.order = mOrder;
        this.reason = mCancelReason;
        this.context = context;
        this.needPrint = needPrint;
        this.fragmentManager = manager;
        this.cancelCallback = callback;
        this.saveHistory = sendKitchenHistory;
    }

    @Override
    public void onSuccess() {
        try {
            // Kiểm tra xem có order gốc ở self order ko, nếu có thì hủy ở máy khách đặt
            if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                if (SQLiteSelfOrderBL.getInstance().cancelSelfOrder(order)) {
                    // Đẩy thông tin hủy đơn lên server
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                }
            }

            if (!TextUtils.isEmpty(order.getOrderOnlineID())) {
                CancelOrderFlow.updateOnlineOrderCancelStatus(order.getOrderOnlineID(), reason);
            }
            // Hủy lịch lấy hàng
            CancelOrderFlow.requestCancelBookingDelivery(context, order, reason.getCancelReasonName());
            if (needPrint) {
                CancelOrderFlow.printOrderThenContinue(context, fragmentManager, order, new PrintResultListener(this));
            } else {
                if (saveHistory) {
                    SendKitchenHistoryHelper.saveOrderSendHistories(order.getOrderID());
                }
                if (cancelCallback != null) {
                    cancelCallback.cancelOrderSuccess(order);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onFaild() {
        try {
            // A failed save only shows a message, and the caller's callback is not invoked.
            new MessageDialog2(context, context.getString(R.string.order_list_msg_delete_order_failed)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
