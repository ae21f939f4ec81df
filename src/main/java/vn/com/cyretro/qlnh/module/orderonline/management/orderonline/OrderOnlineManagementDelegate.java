/*
 * Lets online-order lists update the confirmed and unconfirmed tab badges and open an order's
 * detail.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline;

import vn.com.cyretro.qlnh.object.OrderOnline;

public interface OrderOnlineManagementDelegate {
    void updateConfirmedBadge(int value);

    void updateUnconfirmedBadge(int value);

    void gotoDetail(OrderOnline order);
}
