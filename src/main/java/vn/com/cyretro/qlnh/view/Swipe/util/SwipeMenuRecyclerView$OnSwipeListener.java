/*
 * Callback that receives the row position when a swipe starts and when it ends.
 */
package vn.com.cyretro.qlnh.view.Swipe.util;

public interface SwipeMenuRecyclerView$OnSwipeListener {

    void onSwipeStart(int position);
    void onSwipeEnd(int position);
}
