package vn.com.cyretro.qlnh.enums;

/**
 * trạng thái bàn
 */

public enum TableStatus2 {
    SERVING,// đang phục vụ
    EMPTY, // bàn trống
    BOOKING; // bàn đặt trước


    /**
     * Codes are 1 serving, 2 empty, 3 booking; any other code is treated as EMPTY.
     */
    public static TableStatus2 getStatus(int value) {
        switch (value) {
            case 1:
                return SERVING;
            case 3:
                return BOOKING;
            case 2:
            default:
                return EMPTY;
        }
    }

    /**
     * Inverse of getStatus: EMPTY and anything else give 2, so both directions stay in step.
     */
    public int getValue() {
        // trường hợp else của swich đang để là empty nên trả về 2 luôn
        switch (this) {
            case SERVING:
                return 1;
            case BOOKING:
                return 3;
        }
        return 2;
    }
}
