package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderBookingHasDepositDialog;

/**
 * Receives the choice made on cancelling an order or booking that holds a deposit.
 */
public interface IProcessCancelDepositListener {

    void onCancel();

    void onOK(ConfirmCancelOrderBookingHasDepositDialog.DepositRefundOption depositRefundOption);
}
