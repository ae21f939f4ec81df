/*
 * Callback with two actions: the positive action receives a quantity, an option list, the selected
 * option, an order detail, a list of other-table strings and the wrapper being edited, while the
 * negative action receives only the quantity.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface RequestOtherBookingDialog$OnClickDialogListener {
        void clickButtonPositive(int quantity, List<InventoryItemDetailAddition> listOption,
                                 InventoryItemDetailAddition selectedOption, OrderDetail orderDetail, List<String> listTableOther, OrderDetailWrapper currentEditOrderDetailWrapper);

        void clickButtonNegative(int quantity);
    }
