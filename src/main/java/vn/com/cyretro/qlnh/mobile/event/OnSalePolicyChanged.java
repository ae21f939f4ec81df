package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.TimeSlot;

/**
 * Posted when a time slot of the sale policy was chosen for the order on screen: for the whole
 * order, or for the one line given.
 */
public class OnSalePolicyChanged {
    public TimeSlot selectedTimeSlot;
    public boolean isApplyForAllOrder;
    public String orderDetailID;

    public OnSalePolicyChanged(TimeSlot selectedTimeSlot, boolean isApplyForAllOrder, String orderDetailID) {
        this.selectedTimeSlot = selectedTimeSlot;
        this.isApplyForAllOrder = isApplyForAllOrder;
        this.orderDetailID = orderDetailID;
    }
}
