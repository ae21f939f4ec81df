package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist;

import java.util.List;

import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

/**
 * Results are returned to the view through IBookingDeliveryListView callbacks.
 */
public interface IBookingDeliveryListPresenter {

    /**
     * Lấy danh sách đơn giao hàng
     *
     * @param page
     * @param totalItem
     * @param tokenPage
     */
    void fetchBookingList(int page, int totalItem, String tokenPage);

    /**
     * xử lý lấy dữ liệu dữ liệu danh sách đơn gửi order online chưa confirm
     */
    void fetchOrderOnlineList();

    /**
     * xử lý lấy dữ liệu dữ liệu danh sách đơn gửi order online có tráng thái
     * @param dateTimeType kiểu tìm kiếm theo ngày
     */
    void fetchOrderOnlineListHasConfirm(int dateTimeType);

    /**
     * Xóa phần tử bị xóa khỏi danh sách
     * @param idBooking id của phiếu đặt cần xóa khỏi danh sách
     * @param itemList danh sách đặt bàn / giao hàng
     * @return vị trí trong danh sách bị xóa
     */
    int removeBookingDeliveryItemById(String idBooking, List<AbsBookingDeliveryVM> itemList);

    /**
     * Xóa phần tử bị xóa khỏi danh sách
     * @param idBooking id của phiếu đặt cần xóa khỏi danh sách
     * @param itemList danh sách đặt bàn / giao hàng
     * @return vị trí trong danh sách bị xóa
     */
    int removeOrderOnlineItemById(String idBooking, List<AbsBookingDeliveryVM> itemList);
}
