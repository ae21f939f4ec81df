/*
 * Booking detail line states with integer codes 1 to 6, plus a reverse lookup from code to
 * constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum  BookingDetailStatus {
    NOT_SEND(1),
    SENT(2),
    PROCESSING(3),
    PAID(4),
    SERVED(5),
    CANCELED(6),
    ;

    private final int value;

    BookingDetailStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code outside 1 to 6, for example 0 or 7, so callers must check the
     * result before use.
     */
    public static BookingDetailStatus getBookingDetailStatus(int bookingDetailStatus){
        switch (bookingDetailStatus){
            case 1:
                return NOT_SEND;
            case 2:
                return SENT;
            case 3:
                return PROCESSING;
            case 4:
                return PAID;
            case 5:
                return SERVED;
            case 6:
                return CANCELED;
            default:
                return null;
        }
    }
}
