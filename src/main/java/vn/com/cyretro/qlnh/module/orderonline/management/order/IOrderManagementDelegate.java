/*
 * Receives order counts for the take-away and delivery badges.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order;

public interface IOrderManagementDelegate {

    void updateTakeAwayBadge(int count);

    void updateDeliveryBadge(int count);
}
