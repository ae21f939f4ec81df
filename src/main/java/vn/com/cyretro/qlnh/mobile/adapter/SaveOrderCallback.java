/*
 * Runs after a successful order save and splits the line held by the given table-check listener,
 * reaching the adapter through its dialog and menu listeners.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;

class SaveOrderCallback implements AddOrderFragmentMobile.ISaveOrder {
    final DuplicateTableSaveListener listener;

    @Override
    public void onSaveOrderSuccess() {
        listener.dialogListener.menuListener.holder.adapter.splitItem(listener.wrapper, listener.position);
    }

    SaveOrderCallback(DuplicateTableSaveListener listener) {
        this.listener = listener;
    }
}
