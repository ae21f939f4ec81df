/*
 * Adapter contract that gives the swipe layout id for each position and a data-change
 * notification.
 */
package vn.com.cyretro.qlnh.view.Swipe.interfaces;

public interface SwipeAdapterInterface {
    int getSwipeLayoutResourceId(int position);
    void notifyDatasetChanged();
}
