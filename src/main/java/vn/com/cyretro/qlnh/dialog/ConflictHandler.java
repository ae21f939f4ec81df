/*
 * Receives the outcome of a conflict check on an order shown in the Philippine take-money dialog.
 * A conflict is passed to the owning dialog's payment fragment. Success starts coupon locking, but
 * only when the device is online. The order, view and owner stay reachable through the
 * SaveInvoiceListener that success creates, and PaymentContinueListener later reads them from
 * there.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogPhilippines.SaveInvoiceListener;
import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.listener.ConflictResult;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ConflictHandler implements ConflictResult {
    final Order order;
    final View view;
    final TakeMoneyDialogPhilippines owner;

    @Override
    public void conflict(PushEventType pushEventType) {
        try {
            // The false flag is passed through unchanged. Any exception is logged here rather than
            // thrown back to the caller of the callback.
            this.owner.paymentFragment.handleConflict(pushEventType, this.order, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void success() {
        try {
            // Without a network no lock is attempted and the no-internet message is shown instead.
            if (CommonUtils.isNetworkAvailable(this.owner.getContext())) {
                this.owner.isFinishing = false;
                // The listener wraps this handler, so later steps can reach owner and view through
                // it.
                this.owner.lockCoupon(new SaveInvoiceListener(this));
                return;
            }
            new MessageDialog2(this.owner.getContext(),
                this.owner.getString(R.string.common_msg_not_allow_no_internet)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    ConflictHandler(TakeMoneyDialogPhilippines au, View v, Order o) {
        this.owner = au;
        this.view = v;
        this.order = o;
    }
}
