/*
 * Handles the result of the dish material dialog: the chosen materials become child order details
 * of the wrapped dish and replace its child list. Before the swap, each existing child is matched
 * to a new detail by inventory item ID, and the new detail takes over the old orderDetailID and
 * edit mode. Old children with no match are queued in the adapter's addedDetails. The adapter is
 * then told the data changed, and any exception is only printed.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.dialog.MobileDishMaterialDialog;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.OrderDetail;

class MaterialDishSubmitListener implements MobileDishMaterialDialog.OnSubmitMaterial {
    final MenuOrderItemListener itemListener;

    @Override
    public void onSubmit(List<InventoryItemMaterial> list) {
        try {
            // Starts empty, so a null or empty selection clears every child and sends each old
            // child to addedDetails below.
            List<OrderDetail> orderDetails = new ArrayList<>();
            if (list != null && list.size() > 0) {
                // The new children carry the current order's ID and are tied to the wrapper's
                // parent detail.
                orderDetails = OrderConverter.materialsToChildOrderDetails(list, itemListener.holder.adapter.order.getOrderID(), itemListener.wrapper.getOrderDetail());
            }

            // orderDetailID for recheck
            if (itemListener.wrapper.getListChild() != null) {
                for (OrderDetail child : itemListener.wrapper.getListChild()) {
                    boolean isAddItem = false;
                    for (OrderDetail detail : orderDetails) {
                        if (!child.getInventoryItemID().equals(detail.getInventoryItemID())) continue;
                        isAddItem = true;
                        detail.setOrderDetailID(child.getOrderDetailID());
                        detail.setEEditMode(child.getEEditMode());
                        // A matched detail keeps ADD when its old child was still unsaved; any
                        // other copied mode becomes EDIT.
                        if (detail.getEEditMode() != EditMode.ADD) {
                            detail.setEEditMode(EditMode.EDIT);
                        }
                        break;

                    }
                    // An old child that matches nothing in the new selection is handed to the
                    // adapter's addedDetails.
                    if (!isAddItem) {
                        itemListener.holder.adapter.addedDetails.add(child);
                    }
                }
            }
            itemListener.wrapper.setListChild(orderDetails);
            itemListener.holder.adapter.onDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    MaterialDishSubmitListener(MenuOrderItemListener itemListener) {
        this.itemListener = itemListener;
    }
}
