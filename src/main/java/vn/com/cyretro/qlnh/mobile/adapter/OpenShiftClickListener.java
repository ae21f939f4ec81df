/*
 * Handles the buttons of the open-shift dialog shown before an order goes to payment. Cancel only
 * closes the dialog. On accept, a true isAccept turns on table mode, closes the dialog, and then
 * opens payment. If the order is set to auto-send, the order first goes to kitchen or bar, and
 * OrderSendCallback opens payment once that send finishes. A false isAccept shows a generic error
 * message.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OpenShiftClickListener implements OpenShiftDialog.IOnClickListener {

    final OrderListAdapter adapter;
    final Order order;
    final OrderListAdapter.OrderViewHolder holder;

   OpenShiftClickListener(OrderListAdapter orderListAdapter, Order order, OrderListAdapter.OrderViewHolder holder) {
        this.adapter = orderListAdapter;
        this.order = order;
        this.holder = holder;
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Takes no action on a forced finish.
     */
    @Override
    public void onForceFinish(OpenShiftDialog dialog) {

    }

    @Override
    public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isAccept) {
        try {
            if (isAccept) {
                AppController.setTableMode(true);
                dialog.dismiss();
                // Both conditions must hold: the order type allows auto-send and the order's
                // enable flag equals 1. For any other value payment opens directly.
                if (CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                    holder.sendToKitchenOrBar(new OrderSendCallback(this));
                } else {
                    adapter.openPayment(order);
                }
            } else {
                // Mở dialog báo lỗi cho người dùng.
                new MessageDialog2(adapter.activity, adapter.activity.getString(R.string.common_msg_error)).show();
            }
        } catch (Exception pE) {
            CommonUtils.logException(pE);
        }
    }
}
