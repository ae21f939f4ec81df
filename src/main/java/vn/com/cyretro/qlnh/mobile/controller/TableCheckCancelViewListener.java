/*
 * Table-check callback that saves the order without further checks and then cancels it through the
 * fragment's btnLeft view.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.fragment.AddOrderFragment;

class TableCheckCancelViewListener implements AddOrderFragment.ICheckTableAvailable {
    final AddOrderFragmentMobile fragment;

    private void closeFormView() {
        fragment.cancelOrder(fragment.btnLeft);
    }

    @Override
    public void onCheckDuplicateTableResponse(boolean isDuplicate) {
        // Unlike the other table-check listeners, this one saves whether the check reports true or
        // false.
        TableCheckCancelViewListener self = this;
        fragment.saveOrderWithoutCheck(()
                -> self.closeFormView());
    }

    TableCheckCancelViewListener(AddOrderFragmentMobile fragment) {
        this.fragment = fragment;
    }
}
