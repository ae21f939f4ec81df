package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

/**
 * Every callback must clear the fragment's loading flag, or later fetches are blocked.
 */
public interface IBookingDeliveryListView extends MvpView {

    /**
     * Trả về danh sách đặt hàng về fragment bookingDeliveryList có dữ liệu
     *
     * @param page
     * @param tokenPage
     * @param resultData
     */
    void onFetchBookingListResult(int page, String tokenPage, List<BookingDelivery> resultData);

    /**
     * Trả về danh sách đặt hàng về fragment bookingDeliveryList nhưng không có dữ liệu
     */
    void onNoDataResult();

    /**
     * Hiển thị danh sách đơn gọi món online lên màn hình
     */
    void displayOrderOnlineList(List<OrderOnline> data);
}
