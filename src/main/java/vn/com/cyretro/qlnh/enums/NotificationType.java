package vn.com.cyretro.qlnh.enums;

/**
 * Codes 1..26 with 14 unused; each must match its case in getNotificationType.
 */
public enum NotificationType {
    //---------------Fastfood----------------------
    ISMAC(1),
    //Gọi NG
    REQUEST_PAYMENT(2), //yêu cầu thanh toán
    IS_OUT_OF_STOCK(3),//NG - hết hàng
    IS_REMAIN(4), // NG-còn hàng

    //---------------FiveFood--------------------
    FIVEFOOD_DENY_REQUEST_DRAFT_BILL(5),// ngừng yêu cầu in tạm tính
    FIVEFOOD_ACCEPT_PAYMENT_CASH(6),// chấp nhận thanh toán khi nhận tiền mặt
    FIVEFOOD_ACCEPT_PAYMENT_CARD(7),// chấp nhận thanh toán khi nhận qua phương thức thẻ
    FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY(8),// chấp nhận thanh toán khi nhận qua phương thức ví điện tử
    FIVEFOOD_INCORRECT_PAYMENT(9),// thanh toán sai (tiền mặt > hoặc < thẻ hoặc vi điện tử)
    FIVEFOOD_CALL_ITEMS(10), // gọi món
    FIVEFOOD_CANCEL_ITEMS(11),// hủy món
    FIVEFOOD_REQUEST_PAYMENT(12),// yêu cầu thanh toán từ nút app Five Food
    //-----------MiSaPOS------------
    CUKCUK_ISMAC(13), //mac-> mobile

    //-------------------cân--------------------------------
    REQUIRE_WEIGHING(15),//yêu cầu cân gửi cân qua pc

    WEIGHED(16),
    REWEIGH(17),
    OUT_OF_STOCK_WHEN_WEIGHING(18),
    CONFIRM_WEIGHING(19),// xác nhận gửi cân

    //-------------booking/delivery----------------
    BOOKING_DELIVERY(20),// booking/delivery
    CANCEL_BOOKING_DELIVERY(21),
    //-------------order online----------------
    ORDER_ONLINE_UN_CONFIRM(22),
    ORDER_ONLINE_CANCEL(23),
//----------link ahamove-----------------------
    AHAMOVE_ORDER(24),
    GRAB_ORDER(25),
    //---------link self_booking--------------
    SELF_BOOKING(26);

    private int value;

    NotificationType(int value) {
        this.value = value;
    }

    /**
     * Reverse lookup by code; code 14 is unused and falls to the default.
     */
    public static NotificationType getNotificationType(int type) {
        switch (type) {
            case 1:
                return ISMAC;
            case 2:
                return REQUEST_PAYMENT;
            case 3:
                return IS_OUT_OF_STOCK;
            case 4:
                return IS_REMAIN;
            case 5:
                return FIVEFOOD_DENY_REQUEST_DRAFT_BILL;
            case 6:
                return FIVEFOOD_ACCEPT_PAYMENT_CASH;
            case 7:
                return FIVEFOOD_ACCEPT_PAYMENT_CARD;
            case 8:
                return FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY;
            case 9:
                return FIVEFOOD_INCORRECT_PAYMENT;
            case 10:
                return FIVEFOOD_CALL_ITEMS;
            case 11:
                return FIVEFOOD_CANCEL_ITEMS;
            case 12:
                return FIVEFOOD_REQUEST_PAYMENT;
            case 13:
                return CUKCUK_ISMAC;
            case 15:
                return REQUIRE_WEIGHING;
            case 16:
                return WEIGHED;
            case 17:
                return REWEIGH;
            case 18:
                return OUT_OF_STOCK_WHEN_WEIGHING;
            case 19:
                return CONFIRM_WEIGHING;
            case 20:
                return BOOKING_DELIVERY;
            case 21:
                return CANCEL_BOOKING_DELIVERY;
            case 22:
                return ORDER_ONLINE_UN_CONFIRM;
            case 23:
                return ORDER_ONLINE_CANCEL;
            case 24:
                return AHAMOVE_ORDER;
            case 25:
                return GRAB_ORDER;
            case 26:
                return SELF_BOOKING;
            // Unknown codes, including 14 and 0, come back as ISMAC, so they cannot be told apart
            // from a real code 1.
            default:
                return ISMAC;
        }
    }

    public int getValue() {
        return value;
    }
}
