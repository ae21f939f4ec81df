/*
 * Applies the one-step decrease after the user confirms changing a free item, reading the line and
 * holder from DecreaseQuantityClickListener; the negative button does nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class DecreaseQuantityDialogListener implements OnClickDialogListener {
    final DecreaseQuantityClickListener clickListener;

    @Override
    public void clickButtonNegative(int which) {
    }

    @Override
    public void clickButtonPositive(int which) {
        try {
            // The same guards as the direct tap are checked at confirm time, using the quantity as
            // it stands then; for example 4 with 1 served becomes 3.
            if (this.clickListener.wrapper.getOrderDetail().getQuantity() > 1.0d && this.clickListener.wrapper.getOrderDetail().getQuantity() > this.clickListener.wrapper.getOrderDetail().getServedQuantity()) {
                this.clickListener.holder.adapter.changeQuantity(this.clickListener.wrapper, this.clickListener.wrapper.getOrderDetail().getQuantity() - 1.0d);
                this.clickListener.holder.adapter.onDataChanged();
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed so the dialog callback does not throw.
            CommonUtils.logException(ex);
        }
    }

    DecreaseQuantityDialogListener(DecreaseQuantityClickListener decreaseQuantityClickListener) {
        this.clickListener = decreaseQuantityClickListener;
    }
}
