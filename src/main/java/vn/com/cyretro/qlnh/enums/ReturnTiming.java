package vn.com.cyretro.qlnh.enums;

/**
 * thời điểm trả lại
 */
public enum ReturnTiming {
    /**
     * Codes are 0 and 1.
     */
    AFTER_REQUEST(0),//Sau khi gọi thanh toán
    AFTER_RETURN(1);//Sau khi trả lại

    private int value;

    ReturnTiming(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
