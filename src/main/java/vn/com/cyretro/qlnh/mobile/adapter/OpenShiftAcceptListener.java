/*
 * Reacts to the buttons of the open-shift dialog shown before payment is taken for an order. When
 * the shift opens, it switches the app into table mode and closes the dialog. It then either sends
 * the order to the kitchen or bar, with ReturnToTableCallback opening payment afterwards, or opens
 * payment at once. Cancel just closes the dialog, and a forced finish does nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OpenShiftAcceptListener implements OpenShiftDialog.IOnClickListener {
    final MapAdapterMobile adapter;
    final Order order;

    @Override
    public void onClickAccept(OpenShiftDialog openshiftdialog, ShiftRecord shiftrecord, boolean flag) {
        try {
            // flag false means opening the shift failed; the error dialog is shown, and the order
            // is not paid.
            if (flag) {
                // With table mode on, a later payment tap in OrderButtonListener no longer routes
                // through the shift dialog, since that branch needs table mode to be off.
                AppController.setTableMode(true);
                openshiftdialog.dismiss();
                // Both conditions must hold: the order type allows auto-send and the send flag
                // equals 1; any other flag value goes straight to payment.
                if (CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()) && order.getEnableSendKitchen() == 1) {
                    adapter.sendToKitchen(order, new ReturnToTableCallback(this));
                } else {
                    adapter.openPayment(order);
                }
            } else {
                new MessageDialog2(adapter.activity, adapter.activity.getString(R.string.common_msg_error)).show();
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog openshiftdialog) {
        openshiftdialog.dismiss();
    }

    @Override
    public void onForceFinish(OpenShiftDialog openshiftdialog) {
    }

    OpenShiftAcceptListener(MapAdapterMobile mapadaptermobile, Order order1) {
        adapter = mapadaptermobile;
        order = order1;
    }
}
