package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

/**
 * Danh sách booking
 */
public interface IMobileBookingDeliveryListContract {
    /**
     * Callbacks the presenter uses to show booking lists, order online lists, loading state and
     * errors.
     */
    interface IView extends MvpView {
        void showEmptyView();

        /**
         * Hiển thị danh sahcs booking
         */
        void displayOrder(List<BookingDelivery> listBooking, boolean isLoadMore);

        /**
         * Hiển thị danh sách order online
         */
        void displayOrder(List<OrderOnline> listOrderOnline);

        /**
         * Hiện thị danh dách order online đã xác nhận từ web
         */
        void displayOrderHasConfirm(List<OrderOnline> listOrderOnline);


        /**
         * hiển thị loading
         */
        void showLoading();

        /**
         * Ẩn loading
         */
        void hideLoading();

        /**
         * lỗi lấy dữ liệu
         */
        void onErrorLoadData();

        /**
         * Separate error callbacks for the waiting list and the confirmed list let each tab show
         * its own failure.
         */
        void showErrorGetOrderOnline();

        void showErrorGetOrderOnlineHasConfirm();

        void goToBookingDeliveryDetail(String bookingDeliveryId);

        void goToBookingDeliveryDetailWeb(OrderOnline orderOnline);
    }

    /**
     * clear is meant to release presenter state when the view goes away.
     */
    interface IPresenter {

        void clear();

        /**
         * Load dữ liệu danh sách booking
         */
        void getListBookingDelivery(boolean isLoadMore);

        /**
         * Load danh sách order online
         */
        void getListBookingFromWeb();

        /**
         * Lấy danh sách order trạng thái x
         *
         * @param confrimStatus trạng thái xác nhận
         */
        void getListOrderHasConfirm(int confrimStatus);
    }

}
