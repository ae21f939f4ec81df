/*
 * Receives the answer to the free-item confirm dialog raised by ChangeQuantityClickListener. A
 * positive answer checks again that the line is not billed by time, logs the same event and opens
 * the quantity keyboard through the click listener's holder and wrapper. A negative answer does
 * nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.os.Bundle;
import android.view.View;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;

class ChangeQuantityDialogListener implements OnClickDialogListener {
    final ChangeQuantityClickListener clickListener;

    /**
     * The tapped view, kept from the original click so the throttle can be applied to it after the
     * dialog closes.
     */
    final View view;

    @Override
    public void clickButtonNegative(int which) {
    }

    @Override
    public void clickButtonPositive(int which) {
        try {
            if (!this.clickListener.wrapper.getOrderDetail().isItemByTime()) {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ChangeQuantity", bundle);
                ViewClickThrottle.disableViewBriefly(this.view);
                this.clickListener.holder.showQuantityKeyboard(this.clickListener.wrapper);
            }
        } catch (Exception ex) {
            // Any failure while opening the keyboard is logged rather than rethrown, so the dialog
            // callback returns normally.
            CommonUtils.logException(ex);
        }
    }

    ChangeQuantityDialogListener(ChangeQuantityClickListener changeQuantityClickListener, View view) {
        this.clickListener = changeQuantityClickListener;
        this.view = view;
    }
}
