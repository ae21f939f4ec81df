package vn.com.cyretro.qlnh.module.paymentparticular.view;

import vn.com.cyretro.mvpframework.base.MvpView;

/**
 * View màn hình control cho phép chia bàn
 */
public interface PaymentParticularControlView extends MvpView {

    /**
     * update tiêu đề phần chia bàn
     *
     * @param orderName  tên đơn
     * @param splitCount số thứ tự đơn tách
     */
    void updateTitleSplitOrder(String orderName, int splitCount);
}
