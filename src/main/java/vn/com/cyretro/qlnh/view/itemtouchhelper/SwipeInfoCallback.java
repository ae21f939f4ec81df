/*
 * Interface reporting whether item-view swipe is enabled and an action width, both left to
 * implementers.
 */
package vn.com.cyretro.qlnh.view.itemtouchhelper;

public interface SwipeInfoCallback {
    boolean isEnableItemViewSwipe();

    float getActionWidth();
}
