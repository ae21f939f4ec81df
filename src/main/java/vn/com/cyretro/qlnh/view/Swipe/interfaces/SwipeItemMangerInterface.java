/*
 * Contract for tracking which swipe rows are open: open or close rows by position or layout, query
 * the open positions and layouts, and switch the SwipeMode.
 */
package vn.com.cyretro.qlnh.view.Swipe.interfaces;

import swipe.SwipeMode;

import java.util.List;

import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

public interface SwipeItemMangerInterface {
    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    void closeAllItems();

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    SwipeMode getMode();

    void setMode(SwipeMode mode);

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);
}
