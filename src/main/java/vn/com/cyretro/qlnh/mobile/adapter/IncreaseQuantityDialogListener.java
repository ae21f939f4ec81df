/*
 * Performs the one-step increase once the user confirms editing a free item, using the line and
 * holder held by IncreaseQuantityClickListener. Cancelling leaves the line unchanged.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class IncreaseQuantityDialogListener implements OnClickDialogListener {
    final IncreaseQuantityClickListener clickListener;

    @Override
    public void clickButtonNegative(int which) {
    }

    @Override
    public void clickButtonPositive(int which) {
        try {
            // The time-billed check runs here because the free-item branch of the click listener
            // shows the dialog without testing it.
            if (!this.clickListener.wrapper.getOrderDetail().isItemByTime()) {
                this.clickListener.holder.adapter.changeQuantity(this.clickListener.wrapper, this.clickListener.wrapper.getOrderDetail().getQuantity() + 1.0d);
                this.clickListener.holder.adapter.onDataChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    IncreaseQuantityDialogListener(IncreaseQuantityClickListener increaseQuantityClickListener) {
        this.clickListener = increaseQuantityClickListener;
    }
}
