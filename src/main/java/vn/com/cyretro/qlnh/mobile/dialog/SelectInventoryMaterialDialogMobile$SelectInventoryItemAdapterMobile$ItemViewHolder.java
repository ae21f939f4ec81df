package vn.com.cyretro.qlnh.mobile.dialog;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView view holder with no fields of its own; its protected constructor passes no item
 * view to the base class.
 */
class SelectInventoryMaterialDialogMobile$SelectInventoryItemAdapterMobile$ItemViewHolder extends RecyclerView.ViewHolder {
    protected SelectInventoryMaterialDialogMobile$SelectInventoryItemAdapterMobile$ItemViewHolder() {
        super(null);
    }
}
