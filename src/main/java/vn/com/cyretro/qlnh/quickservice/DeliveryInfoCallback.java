/*
 * Resumes the add-order confirm flow once delivery info has been entered, by calling the owning
 * listener's confirm handler again with the original button index and logging any exception.
 */
package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;

class DeliveryInfoCallback implements QSAddOrderFragment.onInputDeliveryInfoCallback {
    final AddOrderDialogListener owner;
    final int index;

    @Override
    public void onInputCompleted() {
        try {
            owner.clickButtonPositive(index);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    DeliveryInfoCallback(AddOrderDialogListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }
}
