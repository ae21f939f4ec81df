package vn.com.cyretro.qlnh.enums;

/**
 * Order channels; order of constants matters if ordinal is used anywhere.
 */
public enum  OrderChannel {
    INVITATION,	// đặt hàng có lời mời
    BOOKING_DELIVERY,	// đặt hàng
    SELF_ORDER,	// đặt hàng tại quán
    DELIVERY_WEB,	// Menu trên web
    SELF_BOOKING,	// booking tại quán
    GRAB_ORDER	// đặt hàng qua grab
}
