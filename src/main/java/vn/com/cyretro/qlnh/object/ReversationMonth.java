/*
 * Pairs a booking date with a booking count. The no-argument constructor leaves the date null and
 * the count 0, while the two-argument constructor sets both.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class ReversationMonth {
	private Date BookingDate;
	private int CountBooking;
	public ReversationMonth(){
		
	}
	
	public ReversationMonth(Date bookingDate, int countBooking) {
		super();
		BookingDate = bookingDate;
		CountBooking = countBooking;

	}

	public Date getBookingDate() {
		return BookingDate;
	}

	public int getCountBooking() {
		return CountBooking;
	}

	public void setBookingDate(Date bookingDate) {
		BookingDate = bookingDate;
	}

	public void setCountBooking(int countBooking) {
		CountBooking = countBooking;
	}

	
}
