package vn.com.cyretro.qlnh.enums;

/**
 * Codes 12 and 13 are not used; AHAMOVE_ORDER_SEND jumps to 14.
 */
public enum OrderStatus {
    UNKNOW(0),
    SERVING(1), // đang phục vụ
    ADD_MORE(2), // gọi thêm
    REQUEST_PAYMENT(3), // yêu cầu thanh toán
    PAID(4), // đã thanh toán, đơn được đóng, ko cho edit, delete
    CANCELED(5), // đã hủy
    BOOKING(6), // đặt
    NOT_SEND_BAR(7), // chưa gửi bar
    NOT_PROCESS(8),
    WAIT_DELIVERY(9),   // Chờ giao hàng
    DELIVERING(10),     // đang giao hàng
    DELIVERED(11),      // đã giao hàng
    AHAMOVE_ORDER_SEND(14);

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for unknown codes such as 12, 13 or negatives; 0 maps to UNKNOW, not null.
     */
    public static OrderStatus getOrderStatus(int status){
        switch (status){
            case 1:
                return SERVING;
            case 2:
                return ADD_MORE;
            case 3:
                return REQUEST_PAYMENT;
            case 4:
                return PAID;
            case 5:
                return CANCELED;
            case 6:
                return BOOKING;
            case 7:
                return NOT_SEND_BAR;
            case 8:
                return NOT_PROCESS;
            case 9:
                return WAIT_DELIVERY;
            case 10:
                return DELIVERING;
            case 11:
                return DELIVERED;
            case 0:
                return UNKNOW;
            case 14:
                return AHAMOVE_ORDER_SEND;
            default:
                return null;

        }

    }
}
