/*
 * Reacts to the result of a service ping made before an order is sent to kitchen/bar. On success
 * it hands all its stored values to MobileOrderHelper.sendKitchenWithDialog, logging any
 * exception. On failure it dismisses the progress dialog and shows a retry dialog. That dialog's
 * positive button reads this object's fields through PositiveClickListener to save the order
 * again. The fields are final, so a retry uses the same flag, activity, order, event type and
 * listener as the first try.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IPingServiceResult;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.object.Order;

class PingServiceCallback implements IPingServiceResult {
    final boolean useDialog;
    final FragmentActivity activity;
    final Order order;
    final EnumEventType.EnumOrderEventType eventType;
    final IPrintOrderCompleted completed;
    final ProgressDialog dialog;

    @Override
    public void onFailed() {
        this.dialog.dismiss();
        MobileOrderHelper.showRetryPrintDialog(this.activity, new PositiveClickListener(this));
    }

    @Override
    public void onSuccess(int i11, long j11) {
        try {
            MobileOrderHelper.sendKitchenWithDialog(useDialog, activity, order, eventType, completed, dialog);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    PingServiceCallback(boolean z11, FragmentActivity activity, Order order, EnumEventType.EnumOrderEventType enumOrderEventType, IPrintOrderCompleted completed, ProgressDialog dialog) {
        this.useDialog = z11;
        this.activity = activity;
        this.order = order;
        this.eventType = enumOrderEventType;
        this.completed = completed;
        this.dialog = dialog;
    }
}
