/*
 * Retries moving an order to another table after a server error. The positive button calls the
 * adapter's changeTable again with the fragment, refresh flag, order list and order stored in the
 * ForwardTableHandler, and the negative button does nothing.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class ForwardRetryListener implements OnClickDialogListener {
    final ForwardTableHandler handler;

    @Override
    public void clickButtonNegative(int i) {
    }

    @Override
    public void clickButtonPositive(int i) {
        try {
            handler.adapter.changeTable(handler.moveFragment, handler.refresh, handler.orderList, handler.order);
        } catch (Exception exception) {
            // A retry that throws is only logged; no new dialog is shown.
            CommonUtils.logException(exception);
        }
    }

    ForwardRetryListener(ForwardTableHandler forwardtablehandler) {
        handler = forwardtablehandler;
    }
}
