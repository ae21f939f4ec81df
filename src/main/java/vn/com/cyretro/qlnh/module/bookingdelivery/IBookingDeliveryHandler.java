/*
 * Callbacks the booking-delivery fragments use to report fetch results, item selection and save or
 * reject outcomes to their host, and to ask it to show the data view or a blocking loading dialog.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery;

import java.util.List;

import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.OrderOnline;

public interface IBookingDeliveryHandler {
    void onFetchDataSuccess(boolean isVisibleSearchIcon, List<BookingDelivery> bookingDeliveryList);

    void onFetchNoData();

    void onItemSelected(int pos, BookingDelivery bookingDelivery);

    void onItemSelected(int pos, OrderOnline orderOnline);

    void onFetchDataSuccess(List<OrderOnline> orderOnlineList);

    void onSaveDataSuccess(String id);

    void onSaveDataFailed();

    void onRejectOrderDeliverySuccess(String id);

    void showDataView();

    void showLoading();

    void dismissLoading();
}
