/*
 * Table-check callback that moves on to sending the order to kitchen and bar only when the check
 * reports true; otherwise nothing is sent.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckRefreshListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        if (isDuplicate) {
            fragment.sendToKitchenBar();
        }
    }

    TableCheckRefreshListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
