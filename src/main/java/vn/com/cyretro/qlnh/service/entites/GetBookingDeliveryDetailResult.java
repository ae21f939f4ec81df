/*
 * Receives a booking-delivery detail result through Gson. The SerializedName keys BookingDelivery,
 * DeliveryAddress and BookingDeliveryDetails fill the three fields, which plain getters and
 * setters then expose. Any key absent from the JSON leaves its field null, the detail list
 * included.
 */
package vn.com.cyretro.qlnh.service.entites;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.BookingDeliveryDetail;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

public class GetBookingDeliveryDetailResult {
	@SerializedName("BookingDelivery")
	BookingDelivery bookingDelivery;
	@SerializedName("DeliveryAddress")
	DeliveryAddress deliveryAddress;
	/**
	 * The JSON key differs from the Java name, so the field and its accessors can be renamed
	 * freely, but editing the annotation string breaks the mapping.
	 */
	@SerializedName("BookingDeliveryDetails")
	List<BookingDeliveryDetail> listBookingDeliveryDetail;
	public BookingDelivery getBookingDelivery() {
		return bookingDelivery;
	}
	public DeliveryAddress getDeliveryAddress() {
		return deliveryAddress;
	}
	public List<BookingDeliveryDetail> getListBookingDeliveryDetail() {
		return listBookingDeliveryDetail;
	}
	public void setBookingDelivery(BookingDelivery bookingDelivery) {
		this.bookingDelivery = bookingDelivery;
	}
	public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}
	public void setListBookingDeliveryDetail(List<BookingDeliveryDetail> listBookingDeliveryDetail) {
		this.listBookingDeliveryDetail = listBookingDeliveryDetail;
	}	
}
