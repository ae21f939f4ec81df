package vn.com.cyretro.qlnh.module.paymentparticular.view;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Row holder for one order detail line; binding draws the row, while the two change callbacks
 * separate a quantity edit on this row from a change that must reach other items.
 */
public interface PaymentParticularOrderDetailVH {

    /**
     * bind data view
     *
     * @param orderDetail chi tiết đơn
     */
    void onBindData(OrderDetail orderDetail);

    /**
     * khi thay đổi số lượng order detail
     *
     * @param orderDetail chi tiết đơn
     */
    void onQuantityOrderDetailChanged(OrderDetail orderDetail);

    /**
     * khi cần thông báo thay đổi sang item khác
     *
     * @param orderDetail chi tiết đơn
     */
    void onNotifyOrderDetailChanged(OrderDetail orderDetail);
}
