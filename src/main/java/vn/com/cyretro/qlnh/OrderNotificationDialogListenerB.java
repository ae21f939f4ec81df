/*
 * Handles the two buttons of a dialog shown before a notification opens during order entry, and
 * both paths end in openPayment with the notification's object ID. The negative button closes the
 * add-order screen without saving. The positive button checks delivery info and then saves at
 * once, or, when tables are missing, opens a picker. The picker's
 * OrderNotificationSelectTableListenerB and its callbacks then finish the save through this
 * object's fields.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Nội tại khi lưu order trước khi mở thông báo
 */
class OrderNotificationDialogListenerB implements OnClickDialogListener {

    /**
     * Read later by OrderNotificationSelectTableListenerB and its callbacks to reach the activity,
     * fragment and notification.
     */
    final MainActivity activity;
    final AddOrderFragment fragment;
    final Notification notification;

    OrderNotificationDialogListenerB(MainActivity mainActivity, AddOrderFragment addOrderFragment, Notification notifications) {
        activity = mainActivity;
        fragment = addOrderFragment;
        notification = notifications;
    }

    @Override
    public void clickButtonNegative(int code) {
        try {
            // If closeAddOrder throws, openPayment is skipped and the exception is only logged.
            fragment.closeAddOrder();
            activity.openPayment(notification.getObjectID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int code) {
        if (!fragment.isDeliveryInfoValid()) {
            new MessageDialog2(activity, activity.getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
        } else {
            // With no table chosen, the message shows and a picker opens, seeded with the
            // fragment's current table references; saving and payment then depend on the picker's
            // listener.
            if (fragment.isTableSelectionMissing()) {
                new MessageDialog2(activity, activity.getString(R.string.create_order_msg_not_select_table_when_save)).show();
                SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(fragment.getTableReferences()));
                dialog.setClickListener(new OrderNotificationSelectTableListenerB(this, dialog));
                dialog.show(activity.getSupportFragmentManager());
            } else {
                // A failed people-count check ends the click silently; saveOrder3 has no callback,
                // so payment opens right after it returns.
                if (fragment.checkNumberOfPeople()) {
                    fragment.saveOrder3();
                    activity.openPayment(notification.getObjectID());
                }
            }
        }
    }
}
