/*
 * One-method callback that hands an implementer an updated badge count.
 */
package vn.com.cyretro.qlnh.module.orderonline.main;

public interface MainOrderOnlineDelegate {
    void updateOrderOnlineBadge(int count);
}
