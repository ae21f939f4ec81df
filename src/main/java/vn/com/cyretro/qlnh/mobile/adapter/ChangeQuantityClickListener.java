/*
 * Handles a tap on an order line's quantity field by opening the holder's quantity keyboard for
 * that line. Lines flagged as free items from the order first show a confirm dialog, and its
 * positive button, handled by ChangeQuantityDialogListener, repeats the same steps. A direct tap
 * on a line billed by time does nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile.NormalItemViewHolder;

import android.os.Bundle;
import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class ChangeQuantityClickListener implements View.OnClickListener {
    /**
     * Line being edited; the dialog listener reads it so a confirmed tap acts on the same line.
     */
    final OrderDetailWrapper wrapper;

    final NormalItemViewHolder holder;

    ChangeQuantityClickListener(NormalItemViewHolder normalItemViewHolder, OrderDetailWrapper orderDetailWrapper) {
        this.holder = normalItemViewHolder;
        this.wrapper = orderDetailWrapper;
    }

    @Override
    public void onClick(View view) {
        if (this.wrapper.getOrderDetail().isFreeItemFromOrder()) {
            new ConfirmDialog(this.holder.adapter.context, this.holder.adapter.context.getString(R.string.msg_confirm_change_quantity_detail_free_item), new ChangeQuantityDialogListener(this, view)).show(this.holder.adapter.fragment.getChildFragmentManager());
        } else if (!this.wrapper.getOrderDetail().isItemByTime()) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("InventoryItemAction_ChangeQuantity", bundle);
            ViewClickThrottle.disableViewBriefly(view);
            this.holder.showQuantityKeyboard(this.wrapper);
        }
    }
}
