/*
 * Table-check callback for the dialog's positive button. When the check reports true, it saves the
 * order without further checks and then cancels the order using the dialog's captured view.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckCancelListener implements AddOrderFragment.ICheckTableAvailable {
    final DialogClickListener listener;

    private void closeView(View view) {
        listener.fragment.cancelOrder(view);
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            DialogClickListener dialogClickListener = listener;
            AddOrderFragmentMobile fragment = dialogClickListener.fragment;
            View view = dialogClickListener.view;
            // The fragment and view are read when the answer arrives; closeView runs only when
            // saveOrderWithoutCheck invokes the callback.
            TableCheckCancelListener self = this;
            fragment.saveOrderWithoutCheck(()
                    -> self.closeView(view));
        }
    }

    TableCheckCancelListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
