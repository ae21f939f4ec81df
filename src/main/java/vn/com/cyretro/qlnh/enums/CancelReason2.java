/*
 * Converts cancel reasons to and from the integer codes 1 to 4, which follow declaration order.
 */
package vn.com.cyretro.qlnh.enums;

public enum CancelReason2 {
    /**
     * Hủy món
     */
    CANCEL_INVENTORY_ITEM,

    /**
     * hủy đơn
     */
    CANCEL_ORDER,

    /**
     * Hủy lịch đặt bàn
     */
    CANCEL_BOOKING,

    /**
     * Hủy để sửa hóa đơn
     */
    EDIT_INVOICE;

    /**
     * Any unlisted code returns null.
     */
    public static CancelReason2 getTypeCancelReason(int type){
        // Codes outside 1 to 4, such as 0 or 5, fall through the switch and yield null, so callers
        // must check for null.
        switch (type){
            case 1:
                return CANCEL_INVENTORY_ITEM;
            case 2:
                return CANCEL_ORDER;
            case 3:
                return CANCEL_BOOKING;
            case 4:
                return EDIT_INVOICE;
        }
        return null;
    }

    public int getValue(){
        switch (this){
            case CANCEL_INVENTORY_ITEM:
                return 1;
            case CANCEL_ORDER:
                return 2;
            case CANCEL_BOOKING:
                return 3;
            case EDIT_INVOICE:
                return 4;
        }
        // Never reached while the switch covers all four constants; Java still requires a return
        // after a switch with no default.
        return -1;
    }
}
