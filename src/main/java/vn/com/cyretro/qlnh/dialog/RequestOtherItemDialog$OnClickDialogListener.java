/*
 * Callback contract with the same two signatures as RequestOtherDialog.OnClickDialogListener: a
 * positive result with the chosen additions, order line, removed OrderDetailIDs and wrapper, and a
 * negative result with only the position.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface RequestOtherItemDialog$OnClickDialogListener {
    void clickButtonPositive(int position, List<InventoryItemDetailAddition> itemMaterialAdditons,
                             InventoryItemDetailAddition selectedOrderDetail,
                             OrderDetail orderDetailTaste,
                             List<String> deleteDetailItemID,
                             OrderDetailWrapper orderDetailParent
    );
    void clickButtonNegative(int position);
}
