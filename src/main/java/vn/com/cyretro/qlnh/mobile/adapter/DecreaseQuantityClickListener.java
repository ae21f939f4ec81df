/*
 * Lowers an order line's quantity by one when its minus button is tapped, then tells the adapter
 * its data changed. Free items from the order ask for confirmation first, and
 * DecreaseQuantityDialogListener does the same decrement on yes.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile.NormalItemViewHolder;

import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class DecreaseQuantityClickListener implements View.OnClickListener {
    final OrderDetailWrapper wrapper;

    final NormalItemViewHolder holder;

    DecreaseQuantityClickListener(NormalItemViewHolder normalItemViewHolder, OrderDetailWrapper orderDetailWrapper) {
        this.holder = normalItemViewHolder;
        this.wrapper = orderDetailWrapper;
    }

    @Override
    public void onClick(View view) {
        if (this.wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(this.holder.adapter.context, this.holder.adapter.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new DecreaseQuantityDialogListener(this)).show(this.holder.adapter.fragment.getChildFragmentManager());
        } else if (this.wrapper.getOrderDetail().getQuantity() > 1.0d && this.wrapper.getOrderDetail().getQuantity() > this.wrapper.getOrderDetail().getServedQuantity()) {
            this.holder.adapter.changeQuantity(this.wrapper, this.wrapper.getOrderDetail().getQuantity() - 1.0d);
            this.holder.adapter.onDataChanged();
        }
    }
}
