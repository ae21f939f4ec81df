/*
 * Connects the retry dialog to a failed table change. The positive button replays
 * holder.applyTableChange with the moveTableMap, merge flag, position, wrapper and both detail
 * lists stored in the ForwardTableCallback. The negative button does nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryDialogListener implements OnClickDialogListener {

    final ForwardTableCallback callback;

    RetryDialogListener(ForwardTableCallback callback) {
        this.callback = callback;
    }

    @Override
    public void clickButtonNegative(int i) {
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            callback.holder.applyTableChange(callback.moveTableMap, callback.isMerge,
                    callback.position, callback.wrapper, callback.orderDetails, callback.otherDetails);
        } catch (Exception pE) {
            CommonUtils.logException(pE);
        }
    }
}
