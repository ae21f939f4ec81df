/*
 * Declares the per-detail contract for changing a split item's quantity against its source order,
 * and for finding a detail's counterpart in a list by its ID.
 */
package vn.com.cyretro.qlnh.module.splitorder.presenter;

import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.enums.ChangeQuantityType;
import vn.com.cyretro.qlnh.object.OrderDetail;

public interface SplitOrderDetailAdaptPresenter {
    void onQuantityChange(ChangeQuantityType changeQuantityType, OrderDetail mOrderDetailChileOld, double newQuantity, List<OrderDetail> orderDetailList);

    OrderDetail findOrderDetailInSourceList(List<OrderDetail> orderDetailList, OrderDetail mOrderDetailChild);
}
