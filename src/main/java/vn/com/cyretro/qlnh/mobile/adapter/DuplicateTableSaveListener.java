/*
 * Receives the table availability check started by SplitOrderDialogListener.saveAfterChoice. When
 * the tables are available, it saves the order through the fragment with a SaveOrderCallback built
 * from this listener.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

class DuplicateTableSaveListener implements AddOrderFragment.ICheckTableAvailable {
    final SplitOrderDialogListener dialogListener;

    /**
     * Line and position captured when the check began; the save callback can reach them through
     * this object.
     */
    final OrderDetailWrapper wrapper;

    final int position;

    DuplicateTableSaveListener(SplitOrderDialogListener splitOrderDialogListener, OrderDetailWrapper orderDetailWrapper, int i) {
        this.dialogListener = splitOrderDialogListener;
        this.wrapper = orderDetailWrapper;
        this.position = i;
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isAvailable) {
        // Nothing happens when the check reports the tables as unavailable.
        if (isAvailable) {
            this.dialogListener.menuListener.holder.adapter.fragment.saveOrder12(true, new SaveOrderCallback(this));
        }
    }
}
