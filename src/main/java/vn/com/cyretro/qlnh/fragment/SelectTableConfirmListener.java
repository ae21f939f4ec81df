/*
 * Handles the confirm button of the table picker shown during a save. It copies the picker's
 * selected position into the head count, then passes the chosen tables, the save action type and
 * the flag to the fragment's updateTablesAndCheck. When sale policy follows area, that step waits
 * for a price-change confirmation and first reloads inventory for the first table's area.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.object.MapObject;

class SelectTableConfirmListener implements OnClickDialogListener {
    final AddOrderFragment fragment;
    final SelectTableDialog dialog;
    final SaveActionType actionType;
    final boolean flag;

    SelectTableConfirmListener(AddOrderFragment addOrderFragment, SelectTableDialog selectTableDialog, SaveActionType saveActionType, boolean z) {
        this.fragment = addOrderFragment;
        this.dialog = selectTableDialog;
        this.actionType = saveActionType;
        this.flag = z;
    }

    @Override
    public void clickButtonNegative(int index) {
    }

    @Override
    public void clickButtonPositive(int index) {
        List<MapObject> selectedTables = dialog.getMapObjects();
        // The head count is updated from the picker's selected position before the table check,
        // even when no table is chosen.
        if (fragment.order != null) {
            fragment.numberOfPeople = dialog.getSelectedPosition();
            fragment.order.setNumberOfPeople(fragment.numberOfPeople);
            fragment.updateCustomerQuantity();
        }
        if (selectedTables.size() > 0) {
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                fragment.showChangePriceConfirm(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int index) {
                        try {
                            String areaId = selectedTables.get(0).getAreaID();
                            // Inventory for the area is reloaded before the tables are applied,
                            // and the picker closes only after both steps; if either throws, the
                            // exception is logged and the picker stays open.
                            fragment.loadInventoryByArea(areaId);
                            fragment.updateTablesAndCheck(selectedTables, actionType, flag);
                            dialog.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int index) {
                    }
                });
            } else {
                fragment.updateTablesAndCheck(selectedTables, actionType, flag);
                dialog.dismiss();
            }
        } else {
            // An empty selection shows a toast and keeps the picker open so a table can still be
            // chosen.
            fragment.showToast(R.string.create_order_msg_not_select_table);
        }
    }
}
