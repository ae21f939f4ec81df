/*
 * Contract for moving quantity between a split order line and its source line; the shown
 * implementation pairs the two lines by equal order detail ID.
 */
package vn.com.cyretro.qlnh.module.paymentparticular.mobile.presenter;

import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * xử lý thay đổi số lượng order thanh toán tách
 */

public interface PaymentParticularOrderDetailAdaptMobilePresenter {
    void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail orderDetail, double newQuantity,
                          List<OrderDetail> sourceAdditionList);

    OrderDetail findOrderDetailInSourceList(List<OrderDetail> sourceList, OrderDetail splitOrder);
}
