/*
 * Table-check callback that continues save-and-add through the fragment only when the check
 * reports true; a false answer ends the flow without a message.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckLoadListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            fragment.saveAndAddOrder();
        }
    }

    TableCheckLoadListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
