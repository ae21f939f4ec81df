/*
 * Handles the positive answer to the price-change prompt that TableSelectListener shows when area
 * sale policy applies and the chosen tables lie in a different area from the current ones. The
 * click goes through the fragment's confirmChangeTable. Only when that runs its callback does
 * applyTablesAndLoad replace the shared table references, set the table note, default the guest
 * count, close the selection dialog and reload inventory for the new area.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;

class AreaChangeConfirmListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int id) {
        // owner.dialog comes from the TableSelectListener that built this listener, so the dialog
        // closed later is the one the tables were picked from.
        owner.owner.confirmChangeTable(tables, () -> applyTablesAndLoad(tables, owner.dialog, areaId));
    }

    @Override
    public void clickButtonNegative(int id) {
    }

    private void applyTablesAndLoad(
            List<MapObject> objects, AddOrderSelectTableDialog dialog, String areaId
    ) {
        try {
            owner.owner.tableReferences.clear();
            // The order is flagged as booking before the references are rebuilt; the plain path in
            // TableSelectListener.applySelectedTables never sets this flag.
            owner.owner.isBookingOrder = true;
            owner.owner.tableReferences.addAll(OrderConverter.toOrderTableReferences(objects,
                    owner.owner.order
            ));

            if (owner.owner.tableReferences != null && owner.owner.tableReferences.size() == 1) {
                owner.owner.tableReferences.get(0).setTableNote(dialog.getSelectedText());
                if (owner.owner.order != null) {
                    owner.owner.order.setTableNote(dialog.getSelectedText());
                }
            } else {
                if (owner.owner.order != null) {
                    owner.owner.order.setTableNote(null);
                }
            }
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
            // Where the no-price-change path only calls updateView, this reloads inventory for the
            // new areaId.
            owner.owner.loadInventoryByArea(areaId);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    AreaChangeConfirmListener(TableSelectListener owner, List tables, String newAreaID) {
        this.owner = owner;
        this.tables = tables;
        this.areaId = newAreaID;
    }

    final TableSelectListener owner;
    final List tables;
    final String areaId;
}
