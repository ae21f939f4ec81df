/*
 * Reports a list load's outcome: failure, or success with a count.
 */
package vn.com.cyretro.qlnh.module.orderonline.tablet;

public interface OrderOnlineStateDelegate {
    void updateStateError();
    void updateStateSuccessful(int count);
}
