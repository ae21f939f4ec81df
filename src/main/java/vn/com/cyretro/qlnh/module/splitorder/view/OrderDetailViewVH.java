package vn.com.cyretro.qlnh.module.splitorder.view;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * View for one order-detail row in the split screen; the presenter drives it through these
 * callbacks.
 */
public interface OrderDetailViewVH extends MvpView {
    /**
     * Thông báo chi tiết đơn hàng đã thay đổi
     */
    void onNotifyOrderDetailChanged(OrderDetail orderDetail);

    /**
     * Gán dữ liệu cho view
     */
    void onBindData(OrderDetail orderDetail);

    /**
     * Bắt sự kiện thay đổi số lượng của chi tiết đơn hàng
     */
    void onQuantityOrderDetailChanged(OrderDetail orderDetail);
}
