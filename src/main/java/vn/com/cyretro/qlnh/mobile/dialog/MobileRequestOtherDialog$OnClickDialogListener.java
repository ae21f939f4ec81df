/*
 * Callback for a dialog's two buttons: the negative one passes only an int, and the positive one
 * passes the int with addition items, an order detail, strings and a wrapper.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface MobileRequestOtherDialog$OnClickDialogListener {
 void clickButtonNegative(int i);

 void clickButtonPositive(int i, List<InventoryItemDetailAddition> list, InventoryItemDetailAddition adapterSub,
                          OrderDetail orderDetail, List<String> list2, OrderDetailWrapper orderDetailWrapperSub);
}
