package vn.com.cyretro.qlnh.mobile.controller;

import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookinglist.MobileBookingDeliveryListActivity;

/**
 * The delivery bookings as the phone's utilities menu opens them: the booking-delivery list
 * screen.
 */
public class ListBookDeliveryActivity extends MobileBookingDeliveryListActivity {
}
