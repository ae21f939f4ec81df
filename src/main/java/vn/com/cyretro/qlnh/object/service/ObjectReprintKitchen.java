/*
 * Bundles a reprint history list with an order history list for a kitchen reprint. Both are
 * write-only and stay null until their setters are called.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.ReprintHistory;

public class ObjectReprintKitchen {
    private List<ReprintHistory> ListReprintHistory;
    private List<OrderHistory> ListOrderHistory;

    public void setListReprintHistory(List<ReprintHistory> ListReprintHistory) {
        this.ListReprintHistory = ListReprintHistory;
    }

    public void setListOrderHistory(List<OrderHistory> ListOrderHistory) {
        this.ListOrderHistory = ListOrderHistory;
    }
}
