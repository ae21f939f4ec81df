package vn.com.cyretro.qlnh.object.event;

/**
 * sự kiện khi danh sách selfbooking bị thay đổi
 */
public class OnEventSelfBookingListChanged {
}
