/*
 * Listens to the table picker opened by NotificationOrderDialogListener. On confirm with at least
 * one table, it applies the choice to the fragment and starts the fragment's table check with a
 * NotificationTableAvailabilityCallback, which carries on the save; with none, it shows a toast.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;

/**
 * Nội tại khi lựa chọn bàn để lưu order
 */
class NotificationSelectTableListener implements OnClickDialogListener {
    /**
     * NotificationTableAvailabilityCallback reads this and dialog to reach the fragment, activity
     * and notification and to dismiss the picker.
     */
    final NotificationOrderDialogListener listener;
    final SelectTableDialog dialog;

    NotificationSelectTableListener(NotificationOrderDialogListener notificationOrderDialogListener, SelectTableDialog selectTableDialog) {
        listener = notificationOrderDialogListener;
        dialog = selectTableDialog;
    }

    @Override
    public void clickButtonNegative(int id) {
    }

    @Override
    public void clickButtonPositive(int id) {
        List<MapObject> selectedTables = dialog.getMapObjects();
        // The references passed to the check are read after onTablesLoaded runs, so they include
        // whatever that call applied; the dialog is left for the callback to dismiss.
        if (selectedTables.size() > 0) {
            // Uỷ quyền onTablesLoaded() đến AddOrderFragment
            listener.fragment.onTablesLoaded(selectedTables);
            // Kiểm trả bàn hàng có tồn tại không?
            listener.fragment.checkDuplicateTable(listener.fragment.getTableReferences(), new NotificationTableAvailabilityCallback(this));

        } else {
            listener.activity.showToast(R.string.create_order_msg_not_select_table);
        }

    }
}
