package vn.com.cyretro.qlnh.sync.entites.interfaces;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;

/**
 * Các action sự kiện assgin dữ liệu
 */
public interface IHandlerSyncData {

    /**
     * Đồng bộ Hóa đơn Bán hàng
     *
     * @param isReset
     * @param listOrder
     * @param listOrderIDNotHandle
     */
    void handerOrder(boolean isReset, List<OrderBase> listOrder, String[] listOrderIDNotHandle);

    /**
     * Đồng bộ chi tiết hóa đơn bán hàng
     *
     * @param listOrderDetail
     * @param listOrderIDNotHandle
     */
    void handerOrderDetail(List<OrderDetailBase> listOrderDetail, String[] listOrderIDNotHandle);

    /**
     * Đồng bộ đặt trước
     *
     * @param isReset
     * @param listBooking
     * @param listBookingIDNotHandle
     */
    void handerBooking(boolean isReset, List<BookingBase> listBooking, String[] listBookingIDNotHandle);

}
