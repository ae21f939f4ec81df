/*
 * Handles the OK button of the table selection dialog for an order. It copies the selected table
 * count into the order's guest count, then does one of three things: refuses the choice, asks to
 * confirm a price change when area sale policy applies and the area changes, or goes straight to
 * confirmChangeTable. The flow ends in applySelectedTables or applyNoTables here, or in
 * AreaChangeConfirmListener or NoAreaConfirmListener, which reach back through owner and dialog.
 * Each apply step updates the fragment's shared tableReferences list before dismissing the dialog
 * and refreshing the table name.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.AddOrderSelectTableDialog;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class TableSelectListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int id) {
        try {
            List<MapObject> mapObjects = dialog.getSelectedObjects();
            if (owner.order != null) {
                // The guest count is overwritten before any validation, so it stays changed even
                // when the selection is then refused.
                owner.numberOfPeople = dialog.getSelectedTableCount();
                owner.order.setNumberOfPeople(owner.numberOfPeople);
                owner.updateCustomerQuantity();
            }
            if (mapObjects.size() > 0) {
                // With sale policy by area, a selection that spans several areas gets a notice,
                // and nothing else changes.
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() &&
                        !CommonUtils.isSameArea2(mapObjects)) {
                    MessageDialog2 dialog2 =
                            new MessageDialog2(
                                    owner.getContext(),
                                    owner.getString(R.string.notice_not_select_table_different_area)
                            );
                    dialog2.show();
                } else {
                    // Each ID gets a leading "_", so tables A and B give "_A_B", which is checked
                    // together with the current order ID.
                    StringBuilder listTableID = new StringBuilder();
                    for (MapObject obj : mapObjects) {
                        listTableID.append("_").append(obj.getMapObjectID());
                    }
                    // A true result returns here and leaves the dialog open.
                    if (AddOrderBusiness.isTableInUse(listTableID.toString(), owner.order.getOrderID())) {
                        return;
                    }
                    // The current area is read from the first existing reference; with no
                    // references it is null, so a first selection with an area counts as a change.
                    String oldAreaID =
                            owner.tableReferences == null || owner.tableReferences.size() == 0 ?
                                    null
                                    : owner.tableReferences.get(0).getAreaID();
                    String newAreaID = mapObjects.get(0).getAreaID();
                    // StringUtils.equals treats two nulls as equal and a null against a value as
                    // different.
                    boolean changeArea = !StringUtils.equals(oldAreaID, newAreaID);
                    boolean needToConfirmChangePrice =
                            CommonUtils.dbOptionValues.isApplySalePolicyByArea() && changeArea;
                    if (needToConfirmChangePrice) {
                        owner.showChangePriceConfirm(new AreaChangeConfirmListener(this,
                                mapObjects,
                                newAreaID
                        ));
                    } else {
                        owner.confirmChangeTable(mapObjects, () -> applySelectedTables(
                                mapObjects,
                                dialog
                        ));
                    }
                }
            } else {
                // At-restaurant and booking orders get a notice instead of losing all tables;
                // other orders may clear them.
                if (owner.isAtRestaurantOrBooking()) {
                    MessageDialog2 dialog2 =
                            new MessageDialog2(
                                    owner.getActivity(),
                                    owner.getString(R.string.create_order_msg_not_select_table)
                            );
                    dialog2.show();
                } else {
                    boolean changeArea = false;
                    // Going from some tables to none counts as an area change, while none to none
                    // does not.
                    if (owner.tableReferences != null && owner.tableReferences.size() > 0) {
                        changeArea = true;
                    }
                    boolean needToConfirmChangePrice =
                            CommonUtils.dbOptionValues.isApplySalePolicyByArea() && changeArea;
                    if (needToConfirmChangePrice) {
                        owner.showChangePriceConfirm(new NoAreaConfirmListener(this,
                                mapObjects
                        ));
                    } else {
                        owner.confirmChangeTable(mapObjects, () -> applyNoTables(dialog));
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
    }

    private void applySelectedTables(
            List<MapObject> objects,
            AddOrderSelectTableDialog dialog
    ) {
        try {
            owner.tableReferences.clear();
            owner.tableReferences.addAll(OrderConverter.toOrderTableReferences(objects, owner.order));

            // The dialog text becomes the note only when exactly one table is chosen; with two or
            // more, the order note is set to null.
            if (owner.tableReferences != null && owner.tableReferences.size() == 1) {
                owner.tableReferences.get(0).setTableNote(dialog.getSelectedText());
                if (owner.order != null) {
                    owner.order.setTableNote(dialog.getSelectedText());
                }
            } else {
                if (owner.order != null) {
                    owner.order.setTableNote(null);
                }
            }
            // Only an unset count is reset, passing true for a new order outside table checking
            // and false otherwise.
            if (owner.numberOfPeople <= 0) {
                if (owner.isNewOrder && !owner.isCheckingTable) {
                    owner.resetNumberOfPeople(true);
                } else {
                    owner.resetNumberOfPeople(false);
                }
                owner.updateCustomerQuantity();
            }
            dialog.dismiss();
            owner.updateTableName();
            // This path refreshes with updateView, while the area-change listeners reload
            // inventory instead.
            owner.updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void applyNoTables(AddOrderSelectTableDialog dialog) {
        try {
            owner.tableReferences.clear();
            if (owner.numberOfPeople <= 0) {
                if (owner.isNewOrder && !owner.isCheckingTable) {
                    owner.resetNumberOfPeople(true);
                } else {
                    owner.resetNumberOfPeople(false);
                }
                owner.updateCustomerQuantity();
            }
            dialog.dismiss();
            owner.updateTableName();
            owner.updateView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    TableSelectListener(AddOrderFragment owner, AddOrderSelectTableDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    final AddOrderFragment owner;
    final AddOrderSelectTableDialog dialog;
}
