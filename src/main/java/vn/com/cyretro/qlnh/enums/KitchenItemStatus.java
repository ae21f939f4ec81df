package vn.com.cyretro.qlnh.enums;

/**
 * Codes 7 to 9 are not used; DELIVERING is 10.
 */
public enum  KitchenItemStatus {
    NOT_SEND(1), // chưa gửi
    SENT_KITCHEN(2), //đã gửi bếp
    PROCESSING(3), //đang xử lý
    RETURNED(4),   //Trả lại
    SERVED(5), //đã phục vụ
    CANCELED(6), //đã hủy
    DELIVERING(10)
    ;

    private final int value;

    KitchenItemStatus(int viewType) {
        this.value = viewType;
    }

    public int getValue() {
        return value;
    }
}
