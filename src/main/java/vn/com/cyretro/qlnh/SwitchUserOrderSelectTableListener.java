/*
 * Listens to the table picker opened by SwitchUserOrderSaveListener. On confirm with at least one
 * table, it applies the selection to the fragment and starts the fragment's table check with a
 * SwitchUserOrderTableAvailabilityCallback; with none, it shows a message dialog instead of a
 * toast.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Nội tại khi lựa chọn chuyển người dùng
 */
class SwitchUserOrderSelectTableListener implements OnClickDialogListener {
    /**
     * The availability and save callbacks read this to reach the fragment, activity, switch type
     * and login dialog, and read dialog to dismiss the picker.
     */
    final SwitchUserOrderSaveListener saveOrderListener;
    final SelectTableDialog dialog;

    SwitchUserOrderSelectTableListener(SwitchUserOrderSaveListener switchUserOrderSaveListener, SelectTableDialog selectTableDialog) {
        saveOrderListener = switchUserOrderSaveListener;
        dialog = selectTableDialog;
    }

    @Override
    public void clickButtonNegative(int id) {
    }

    @Override
    public void clickButtonPositive(int id) {
        List<MapObject> selectedTables = dialog.getMapObjects();
        // The references passed to the check are read after onTablesLoaded, so they reflect the
        // new selection; the picker is not dismissed here but later, in the callbacks.
        if (selectedTables.size() > 0) {
            // Uỷ quyền onTablesLoaded() đến AddOrderFragment
            saveOrderListener.fragment.onTablesLoaded(selectedTables);
            // Kiểm trả bàn hàng có tồn tại không?
            saveOrderListener.fragment.checkDuplicateTable(saveOrderListener.fragment.getTableReferences(), new SwitchUserOrderTableAvailabilityCallback(this));
        } else
            new MessageDialog2(saveOrderListener.activity, saveOrderListener.activity.getString(R.string.create_order_msg_not_select_table)).show();
    }
}
