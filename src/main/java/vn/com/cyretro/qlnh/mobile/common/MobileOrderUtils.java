package vn.com.cyretro.qlnh.mobile.common;

import java.util.List;

import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Order checks under the name the save dialogs use; the rules are MobileOrderHelper's.
 */
public class MobileOrderUtils {

    /** A dine-in order with no table. */
    public static boolean isTableMissing(List<DinningTableReference> tables, Order order) {
        return MobileOrderHelper.isDinningTableEmptyForOrder(tables, order);
    }
}
