package vn.com.cyretro.qlnh.enums;

/**
 * Save actions; PAYMENT means save and pay.
 */
public enum SaveActionType {

    SENT_KITCHEN,                   // Gửi bếp
    SAVE,                           // cất
    SAVE_AND_ADD,                   // Cất và thêm
    PAYMENT,                        // Cất và thanh toán
    SAVE_AND_EXCHANGE,              // Cất và chuyển bàn
    SAVE_AND_TAB_CHANGE,            // Cất và chuyển tab
    SAVE_AND_BACK;                  // Cất và thoát

    /**
     * Returned strings equal the constant names; the null default is unreachable while every
     * constant has a case.
     */
    public String getSaveTypeName()
    {
        switch (this)
        {
            case SENT_KITCHEN:
                return "SENT_KITCHEN";
            case SAVE:
                return "SAVE";
            case SAVE_AND_ADD:
                return "SAVE_AND_ADD";
            case PAYMENT:
                return "PAYMENT";
            case SAVE_AND_EXCHANGE:
                return "SAVE_AND_EXCHANGE";
            case SAVE_AND_TAB_CHANGE:
                return "SAVE_AND_TAB_CHANGE";
            case SAVE_AND_BACK:
                return "SAVE_AND_BACK";
            default:
                return null;
        }
    }
}
