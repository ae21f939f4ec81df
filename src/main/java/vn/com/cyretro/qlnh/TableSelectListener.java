/*
 * Table picker button handler in the switch-user flow. Picked tables are loaded into the order
 * form and then checked for duplicates, and the check's listener continues toward saving and
 * switching. Confirming with nothing picked just shows a message.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class TableSelectListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int type) {
        List<MapObject> mapObjects = dialog.getMapObjects();
        if (mapObjects.size() > 0) {
            // This runs before the check, so getTableReferences on the next line sees the fragment
            // after the new tables are loaded.
            confirmListener.fragment.onTablesLoaded(mapObjects);
            confirmListener.fragment.checkDuplicateTable(confirmListener.fragment.getTableReferences(), new TableAvailabilityListener(TableSelectListener.this));
        } else {
            new MessageDialog2(confirmListener.mainActivity, confirmListener.mainActivity.getString(R.string.create_order_msg_not_select_table)).show();
        }
    }

    /**
     * Nothing happens on cancel, so the order is neither saved nor is the user switched.
     */
    @Override
    public void clickButtonNegative(int type) {
    }

    final SwitchUserConfirmListener confirmListener;
    final SelectTableDialog dialog;

    TableSelectListener(SwitchUserConfirmListener confirmListener, SelectTableDialog dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }
}
