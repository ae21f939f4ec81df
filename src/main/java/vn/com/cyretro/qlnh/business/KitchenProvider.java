/*
 * Loads the area's kitchens from the inventory store, sorts them by name, and returns an empty
 * list instead of null when there are none or loading fails.
 */
package vn.com.cyretro.qlnh.business;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.object.Kitchen;

public class KitchenProvider {

    public static List<Kitchen> getKitchensForArea() {
        try {
            List<Kitchen> kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchenForArea();
            if (kitchens != null && !kitchens.isEmpty()) {
                InventoryItemListUtils.sortKitchensByName(kitchens);
                return kitchens;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return new ArrayList<>();
    }
}
