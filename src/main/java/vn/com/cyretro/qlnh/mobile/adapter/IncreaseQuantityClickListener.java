/*
 * Raises an order line's quantity by one when its plus button is tapped, then refreshes the
 * adapter. Free items from the order need confirmation first through
 * IncreaseQuantityDialogListener. Lines billed by time are never increased here.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile.NormalItemViewHolder;

import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class IncreaseQuantityClickListener implements View.OnClickListener {
    final OrderDetailWrapper wrapper;

    final NormalItemViewHolder holder;

    IncreaseQuantityClickListener(NormalItemViewHolder normalItemViewHolder, OrderDetailWrapper orderDetailWrapper) {
        this.holder = normalItemViewHolder;
        this.wrapper = orderDetailWrapper;
    }

    @Override
    public void onClick(View view) {
        if (this.wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(this.holder.adapter.context, this.holder.adapter.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new IncreaseQuantityDialogListener(this)).show(this.holder.adapter.fragment.getChildFragmentManager());
        } else if (!this.wrapper.getOrderDetail().isItemByTime()) {
            // No upper bound or served check applies: a quantity of 2 becomes 3 whatever has been
            // served.
            this.holder.adapter.changeQuantity(this.wrapper, this.wrapper.getOrderDetail().getQuantity() + 1.0d);
            this.holder.adapter.onDataChanged();
        }
    }
}
