/*
 * Applies the quantity typed in the keyboard dialog to the row's item, redraws that row, reports
 * the item to the adapter's listener with isShowDialog true, and closes the dialog; cancel only
 * closes it.
 */
package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;

class QuantityDialogCallback implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final ProductQuantityClickListener listener;

    @Override
    public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
        // An entry of 0 deselects the item and resets its quantity to 1 instead of storing zero;
        // e.g. entering 0 on a selected row holding 3 leaves it unselected with 1.
        if (aDouble == 0) {
            listener.item.setSelected(false);
            listener.item.setQuantity(1.0);
        } else {
            listener.item.setQuantity(aDouble);
        }
        listener.holder.adapter.notifyItemChanged(listener.position);
        listener.holder.adapter.listener.notifyDataInventoryItemChange(listener.item, true);
        keyboardGeneralDialog.dismiss();
    }

    QuantityDialogCallback(ProductQuantityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double aDouble) {
        keyboardGeneralDialog.dismiss();
    }
}
