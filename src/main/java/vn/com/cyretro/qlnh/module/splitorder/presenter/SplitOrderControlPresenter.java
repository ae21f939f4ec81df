/*
 * Declares the presenter contract for the split-order screen's start hook and its title.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter;

import vn.com.cyretro.qlnh.object.Order;

public interface SplitOrderControlPresenter {
void onStartInit();
    void updateTitleSplitOrder(Order mOrderSource, int intent);

}
