package vn.com.cyretro.qlnh.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * View for the host screen; its only job here is refreshing the toolbar title as split orders are
 * added.
 */
public interface SplitOrderControlView extends MvpView {
    /**
     * Thay đổi tiêu đề khi tách đơn
     */
    void updateTitleSplitOrder(String orderNo , int totalSplitOrder);
}
