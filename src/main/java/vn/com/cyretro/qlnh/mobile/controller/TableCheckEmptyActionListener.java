/*
 * Table-check callback that saves the order without further checks, but only when the check
 * reports true.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckEmptyActionListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    private static void doNothing() {}

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            // The lambda supplies the required completion callback, and nothing runs after the
            // save.
            fragment.saveOrderWithoutCheck(() -> doNothing());
        }
    }

    TableCheckEmptyActionListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
