package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist;

import java.util.Date;

import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;

/**
 * Data access for paged delivery lists, results returned asynchronously through the listener.
 */
public interface IBookingDeliveryListModel {

    /**
     * Lấy danh sách đơn giao hàng
     *
     * @param page       Lấy theo trang
     * @param totalItem  Tổng số item 1 trang
     * @param tokenPage
     * @param selectDate Ngày đặt
     * @param listener
     */
    void fetchBookingList(int page, int totalItem, String tokenPage, Date[] selectDate, IRequestListener<GetDeliveryFrom5FoodResult> listener);
}
