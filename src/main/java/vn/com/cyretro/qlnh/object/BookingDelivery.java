/*
 * Holds one booking-delivery entry for the booking list, built on AbsBookingDeliveryVM: the
 * member's name and phone, creation and shipping due dates, a note, ids for the booking, member
 * and order, a deliver-now flag and a total. No constructor assigns the fields, and apart from
 * setShippingDueDate and setMembershipId nothing in the class writes them.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.module.bookingdelivery.ui.bookinglist.adpter.vm.AbsBookingDeliveryVM;

import java.util.Date;

public class BookingDelivery extends AbsBookingDeliveryVM {
    private String MembershipName;
    private String MembershipTel;
    private Date CreatedDate;
    private String Note;
    private Date ShippingDueDate;
    private String BookingDeliveryID;
    /**
     * A boxed Long, so unlike the primitive fields it can hold null, and setMembershipId accepts
     * null.
     */
    private Long MembershipId;
    private boolean IsDeliveryNow;
    private String OrderId;
    private double TotalAmount;

    public String getMembershipName() {
        return MembershipName;
    }

    public String getMembershipTel() {
        return MembershipTel;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getNote() {
        return Note;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public Long getMembershipId() {
        return MembershipId;
    }

    public boolean isDeliveryNow() {
        return IsDeliveryNow;
    }

    public String getOrderId() {
        return OrderId;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setMembershipId(Long MembershipId) {
        this.MembershipId = MembershipId;
    }
}
