/*
 * Finishes the save-then-split path. Once the order is saved, it splits the line chosen in the
 * menu at its captured position, reaching it through the table check, dialog and menu listeners.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.mobile.controller.AddOrderFragmentMobile;

class SaveOrderSuccessListener implements AddOrderFragmentMobile.ISaveOrder {
    final SaveAfterTableCheckListener tableCheckListener;

    SaveOrderSuccessListener(SaveAfterTableCheckListener saveAfterTableCheckListener) {
        this.tableCheckListener = saveAfterTableCheckListener;
    }

    @Override
    public void onSaveOrderSuccess() {
        this.tableCheckListener.dialogListener.menuListener.holder.adapter.splitItem(this.tableCheckListener.dialogListener.menuListener.wrapper, this.tableCheckListener.dialogListener.menuListener.position);
    }
}
