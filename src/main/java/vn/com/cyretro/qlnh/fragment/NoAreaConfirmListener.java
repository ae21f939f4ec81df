/*
 * Handles confirmation of the price-change prompt shown when every table is deselected while
 * tables were assigned and area sale policy applies. After confirmChangeTable runs its callback,
 * applyEmptyTables clears the table references, defaults the guest count if it is unset, closes
 * the dialog and reloads inventory with no area.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;

class NoAreaConfirmListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int id) {
        owner.owner.confirmChangeTable(tables, () -> applyEmptyTables(owner.dialog));
    }

    @Override
    public void clickButtonNegative(int id) {
    }

    private void applyEmptyTables(AddOrderSelectTableDialog dialog) {
        try {
            owner.owner.tableReferences.clear();
            // A positive count the user already entered is kept; only zero or a negative count
            // triggers resetNumberOfPeople.
            if (owner.owner.numberOfPeople <= 0) {
                if (owner.owner.isNewOrder && !owner.owner.isCheckingTable) {
                    owner.owner.resetNumberOfPeople(true);
                } else {
                    owner.owner.resetNumberOfPeople(false);
                }
                owner.owner.updateCustomerQuantity();
            }
            dialog.dismiss();
            owner.owner.updateTableName();
            // Empty area ID: no table selected
            owner.owner.loadInventoryByArea("00000000-0000-0000-0000-000000000000");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    NoAreaConfirmListener(TableSelectListener owner, List tables) {
        this.owner = owner;
        this.tables = tables;
    }

    final TableSelectListener owner;
    final List tables;
}
