package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.object.SelfBooking;

/**
 * Interface phục vụ cho việc nhận sự kiện từ các thẻ đặt bàn được tạo tự động
 */
public interface RecycleViewSelfBookingItemAdapter$ISelfBookingItemAdapterListener {

    /**
     * Called with the booking card the user chose to cancel.
     */
    void onCancel(SelfBooking item);

    /**
     * Called with the booking card the user chose to confirm.
     */
    void onConfirm(SelfBooking item);
}
