/*
 * Handles the table picker's buttons. A confirmed selection that is not empty is applied to the
 * order form and sent to a duplicate-table check, whose result listener carries on the switch-user
 * flow. An empty selection only shows a message.
 */
package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class AltTableSelectListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int type) {
        List<MapObject> mapObjects = dialog.getMapObjects();
        if (mapObjects.size() > 0) {
            // The selection is loaded first, so the check receives the fragment's table references
            // after the picked tables are applied.
            confirmListener.fragment.onTablesLoaded(mapObjects);
            confirmListener.fragment.checkDuplicateTable(confirmListener.fragment.getTableReferences(), new AltTableAvailabilityListener(AltTableSelectListener.this));
        } else {
            new MessageDialog2(confirmListener.mainActivity, confirmListener.mainActivity.getString(R.string.create_order_msg_not_select_table)).show();
        }
    }

    /**
     * Cancelling the picker does nothing here, so no save and no user switch follows.
     */
    @Override
    public void clickButtonNegative(int type) {
    }

    final AltSwitchUserConfirmListener confirmListener;
    final SelectTableDialog dialog;

    AltTableSelectListener(AltSwitchUserConfirmListener confirmListener, SelectTableDialog dialog) {
        this.confirmListener = confirmListener;
        this.dialog = dialog;
    }
}
