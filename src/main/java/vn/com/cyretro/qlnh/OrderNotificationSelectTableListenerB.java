/*
 * Listens to the table picker opened by OrderNotificationDialogListenerB. On confirm with at least
 * one table, it applies the selection to the fragment and starts the fragment's table check with
 * an OrderNotificationTableAvailabilityCallbackB, which carries on the save and payment; with
 * none, it shows a toast.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;

/**
 * Nội tại khi lựa chọn bàn để lưu order
 */
class OrderNotificationSelectTableListenerB implements OnClickDialogListener {
    /**
     * The availability callback reads this and dialog to reach the fragment, activity and
     * notification and to dismiss the picker.
     */
    final OrderNotificationDialogListenerB listener;
    final SelectTableDialog dialog;

    OrderNotificationSelectTableListenerB(OrderNotificationDialogListenerB orderNotificationDialogListener, SelectTableDialog selectTableDialog) {
        listener = orderNotificationDialogListener;
        dialog = selectTableDialog;
    }

    @Override
    public void clickButtonNegative(int code) {
    }

    @Override
    public void clickButtonPositive(int code) {
        List<MapObject> selectedTables = dialog.getMapObjects();
        // The references passed to the check are read after onTablesLoaded, so they reflect the
        // new selection as the fragment applied it; the dialog stays shown until the callback
        // dismisses it.
        if (selectedTables.size() > 0) {
            // Uỷ quyền onTablesLoaded() đến AddOrderFragment
            listener.fragment.onTablesLoaded(selectedTables);
            // Kiểm trả bàn hàng có tồn tại không?
            listener.fragment.checkDuplicateTable(listener.fragment.getTableReferences(), new OrderNotificationTableAvailabilityCallbackB(this));

        } else {
            listener.activity.showToast(R.string.create_order_msg_not_select_table);
        }

    }
}
