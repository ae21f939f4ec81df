/*
 * Table-check callback for payment. When the check reports true, it saves with
 * ClearCartOnSaveListener, which empties the adapter items and then opens payment.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckSaveListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            fragment.savePayment(new ClearCartOnSaveListener(this));
        }
    }

    TableCheckSaveListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
