/*
 * Bridges the concurrency dialog back to the order fragment. It holds the order and the detail
 * list captured when the dialog was opened, and either button triggers the conflict-resolving
 * save.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.Order;

class ConcurrencyConfirmListener implements MobileConcurrencyDialog.IConcurrencyDialogConfirm {
    final AddOrderFragment fragment;
    final Order order;
    final List details;

    ConcurrencyConfirmListener(AddOrderFragment addOrderFragment, Order order, List list) {
        this.fragment = addOrderFragment;
        this.order = order;
        this.details = list;
    }

    /**
     * The event type is ignored, and cancelling saves exactly as confirming does.
     */
    @Override
    public void onCancel(PushEventType eventType) {
        fragment.saveOrderWithConflictResolution(order, details);
    }

    @Override
    public void onOK(PushEventType eventType) {
        fragment.saveOrderWithConflictResolution(order, details);
    }
}
