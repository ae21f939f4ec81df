package vn.com.cyretro.qlnh.enums;

/**
 * Notification sound kinds; NONE plays nothing.
 */
public enum  NotificationSound {
    NONE,
    REQUEST_PAYMENT_SOUND,//Yêu cầu thanh toán
    SERVED_SOUND,//Phục vụ tại bàn
    FIVE_FOOD_SOUND,//Đặt hàng 5food
}
