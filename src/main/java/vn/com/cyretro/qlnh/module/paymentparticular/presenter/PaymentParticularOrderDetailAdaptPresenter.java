package vn.com.cyretro.qlnh.module.paymentparticular.presenter;

import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.object.OrderDetail;

public interface PaymentParticularOrderDetailAdaptPresenter {
    /**
     * Find OrderDetail in source list.
     *
     * @param orderDetails  list.
     * @param orderDetail   search in list.
     * @return OrderDetail  per orderDetail.
     */
    OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetails, OrderDetail orderDetail);

    /**
     * Quantity change
     *
     * @param changeQuantity  type change  number.
     * @param orderDetail     source.
     * @param quantityEditRaw number enter.
     */
    void onQuantityChange(ChangeQuantityType changeQuantity, OrderDetail orderDetail, double quantityEditRaw, List<OrderDetail> orderDetailHasChangedSource);
}
