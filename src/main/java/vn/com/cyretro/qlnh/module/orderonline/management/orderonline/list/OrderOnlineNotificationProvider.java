/*
 * Lets a host supply the order ID that the list should select first.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

public interface OrderOnlineNotificationProvider {
    String getFocusOrderID();
}
