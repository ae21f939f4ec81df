/*
 * Receives the table check started by SplitOrderDialogListener's yes button. When the tables are
 * available, it saves the order, and SaveOrderSuccessListener then splits the line.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class SaveAfterTableCheckListener implements AddOrderFragment.ICheckTableAvailable {
    final SplitOrderDialogListener dialogListener;

    SaveAfterTableCheckListener(SplitOrderDialogListener splitOrderDialogListener) {
        this.dialogListener = splitOrderDialogListener;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isAvailable) {
        if (isAvailable) {
            this.dialogListener.menuListener.holder.adapter.fragment.saveOrder12(true, new SaveOrderSuccessListener(this));
        }
    }
}
