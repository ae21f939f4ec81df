/*
 * Passes a paged booking-delivery list request straight to the BookingDeliveryService given at
 * construction, adding no logic of its own. The result or error reaches the caller only through
 * the supplied listener, whenever the service delivers it.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.impl;

import java.util.Date;

import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.IBookingDeliveryListModel;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;

public class BookingDeliveryListModelImpl implements IBookingDeliveryListModel {

    private BookingDeliveryService mService;

    public BookingDeliveryListModelImpl(BookingDeliveryService bookingDeliveryService) {
        mService = bookingDeliveryService;
    }

    @Override
    public void fetchBookingList(int pageSize, int page, String keySearch, Date[] dateRange, IRequestListener<GetDeliveryFrom5FoodResult> listener) {
        // The service from the constructor must be non-null; nothing here checks or changes the
        // arguments.
        mService.fetchBookingDeliveryList(
                pageSize,
                page,
                keySearch,
                dateRange,
                listener);
    }
}
