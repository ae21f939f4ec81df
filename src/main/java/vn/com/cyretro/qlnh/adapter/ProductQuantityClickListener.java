/*
 * Handles a tap on a change-product row's quantity: it reads the number now shown, opens a numeric
 * keyboard dialog seeded with it, and hands the entry to a QuantityDialogCallback, which keeps
 * this listener to reach the row's item, position and adapter. The dialog is shown on the child
 * fragment manager of the adapter's owning dialog.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.InventoryItem;

class ProductQuantityClickListener implements View.OnClickListener {
    final RecycleViewChangeProductAdapter.ChangeProductViewHolder holder;
    final InventoryItem item;
    final int position;

    @Override
    public void onClick(View v) {
        // Any failure while parsing the shown text or opening the dialog is logged, and the tap
        // then has no other effect.
        try {
            Double value = CommonUtils.parseTextViewNumber(holder.quantityView);
            Context context = holder.adapter.context;
            new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), value, new QuantityDialogCallback(this), ValueType.QUANTITY).show(holder.adapter.dialog.getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    ProductQuantityClickListener(RecycleViewChangeProductAdapter.ChangeProductViewHolder holder, InventoryItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }
}
