package vn.com.cyretro.qlnh.common;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Helpers on lists of order details.
 */
public class OrderDetailUtils {

    private OrderDetailUtils() {
    }

    /** Adds to target the details of source that are not a child of another detail. */
    public static void fillTopLevelOrderDetails(List<OrderDetail> source, List<OrderDetail> target) {
        if (source == null) {
            return;
        }
        for (OrderDetail detail : source) {
            if (detail.isParent()) {
                target.add(detail);
            }
        }
    }
}
