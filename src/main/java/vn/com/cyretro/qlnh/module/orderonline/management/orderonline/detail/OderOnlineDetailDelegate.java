/*
 * Declares the calls that order detail pages make back to their host: opening item or order-info
 * editing, reacting to a delivery amount change, reloading the UI, changing the order line list,
 * and reading the order package, which is annotated as never null.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public interface OderOnlineDetailDelegate {
    void gotoAddEditItem();

    void onChangeDeliveryAmount();

    /**
     * Hàm update lại UI khi có update dữ liệu
     */
    void reloadUI();


    int deleteOrderDetail(OrderDetail orderDetail);


    void appendOrderDetails(List<OrderDetailWrapper> result);

    /**
     * Edit lại thông tin đơn hàng
     */
    void gotoEditOrderInfo();

    boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double value);

    @NotNull
    OrderOnlinePackage getOrderOnlinePackage();
}
