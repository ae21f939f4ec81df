/*
 * Handles the conflict-check result on the print path. Success sets isPrintPoint, under the same
 * network rule as the save path, and starts printing; a conflict is forwarded to the payment
 * fragment with the order.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OrderSuccessListener implements ConflictResult {
    final TakeMoneyDialog takeMoneyDialog;
    final Order order;

    OrderSuccessListener(TakeMoneyDialog takeMoneyDialog, Order order) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.order = order;
    }

    @Override
    public void success() {
        try {
            if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() || CommonUtils.isNetworkAvailable(takeMoneyDialog.getContext())) {
                // Set before either branch, so the flag is in place before either print route
                // starts.
                takeMoneyDialog.isPrintPoint = true;
                // A null printInfo falls through to printPaymentInvoice; only an ANYPOS connection
                // takes the runAfterDataLoad route and returns early.
                if (takeMoneyDialog.printInfo != null && takeMoneyDialog.printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    takeMoneyDialog.runAfterDataLoad();
                    return;
                }
                takeMoneyDialog.printPaymentInvoice();
            } else {
                new MessageDialog2(takeMoneyDialog.getContext(), takeMoneyDialog.getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void conflict(PushEventType pushEventType) {
        try {
            takeMoneyDialog.paymentFragment.onOrderChanged(pushEventType, order, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
