/*
 * Gives a material-based dish row that has no kitchen or bar printer of its own the kitchen of its
 * first child row, looked up in the inventory store. The order detail passed in is changed in
 * place, and the list is only read.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class KitchenAssignmentBusiness {
    /**
     * Only the child kitchen field is ever written, and only when a kitchen is found. Every
     * failure, including a null row or a null list, is logged and swallowed, and the row is left
     * as it was.
     */
    public static void assignChildPrintKitchen(OrderDetail currentOrderDetail, List<OrderDetail> orderDetails) {
        try {

            if (currentOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && CommonUtils.isNullOrBlank(currentOrderDetail.getPrintKitchenBarID()) && CommonUtils.isNullOrBlank(currentOrderDetail.getOtherPrintKitchenBarID())) {
                String inventoryItemID = null;
                for (OrderDetail orderDetail : orderDetails) {
                    // The first row whose parent ID equals this row's detail ID wins. The
                    // non-blank check stops a blank parent ID from matching when this row's own
                    // detail ID is also blank.
                    if (TextUtils.equals(orderDetail.getParentID(), currentOrderDetail.getOrderDetailID()) && !CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                        inventoryItemID = orderDetail.getItemID();
                        break;
                    }
                }
                if (!CommonUtils.isNullOrBlank(inventoryItemID)) {
                    // update print barID
                    String kitchenID = null;
                    List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(inventoryItemID);
                    if (kitchens != null && !kitchens.isEmpty()) {
                        // When the child item maps to several kitchens, only the first one
                        // returned is used.
                        kitchenID = kitchens.get(0).getKitchenID();
                    }
                    if (kitchenID != null)
                        currentOrderDetail.setChildPrintKitchenBarID(kitchenID);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
