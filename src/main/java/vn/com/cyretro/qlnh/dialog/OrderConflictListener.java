/*
 * Continues a save once the order has been checked for conflicts. On success it applies a network
 * rule when continuous invoice reference numbers are used, clears isPrintPoint and runs the coupon
 * check. After that check the payment is saved either directly or after the membership step. On
 * conflict it hands the push event and the order to the payment fragment.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class OrderConflictListener implements ConflictResult {
    final TakeMoneyDialog takeMoneyDialog;
    final View view;
    final Order order;

    OrderConflictListener(TakeMoneyDialog takeMoneyDialog, View view, Order order) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.view = view;
        this.order = order;
    }

    @Override
    public void success() {
        try {
            // The save goes on when continuous reference numbers are off, or when they are on and
            // the network is up; only the case of on-and-offline shows the no-internet message and
            // stops.
            if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed() || CommonUtils.isNetworkAvailable(takeMoneyDialog.getContext())) {
                takeMoneyDialog.isPrintPoint = false;
                takeMoneyDialog.checkCouponBeforeSave(() -> checkPermissionAndProceed(view));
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

    private void checkPermissionAndProceed(View view) {
        // Editing an invoice after payment skips the membership step, even when membership is
        // allowed.
        if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
            takeMoneyDialog.savePaymentAndContinue(view);
        } else if (PermissionManager.getInstance().isMemberShipAllowed() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
            takeMoneyDialog.handleMembershipPayment(view, () -> processPayment(view));
        } else {
            takeMoneyDialog.savePaymentAndContinue(view);
        }
    }

    private void processPayment(View view) {
        takeMoneyDialog.savePaymentAndContinue(view);
    }
}
