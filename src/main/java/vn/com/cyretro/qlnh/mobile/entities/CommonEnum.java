package vn.com.cyretro.qlnh.mobile.entities;

/**
 * Enumerations shared by the phone screens: edit state of a row, the user's role class, the items
 * of the side menu and the report settings.
 */
public class CommonEnum {

    /**
     * Edit state written to an entity's EditMode column (the values of EnumEditMode).
     */
    public enum EditMode {
        None(0),
        Add(1),
        Edit(2),
        Delete(3);

        private final int value;

        EditMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Role class worked out from the user's role list at login and kept as "UserRole".
     */
    public enum Role {
        Role_Full(1),
        Role_Saler(2),
        Role_Receptionist(3),
        Role_Weighting(4);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Items of the side menu.
     */
    public enum MenuItemType {
        ABOUT,
        CHANGE_LANGUAGE,
        CHANGE_PASS,
        CHECK_SERVER,
        CLOSE_BOOK_DAY,
        CLOSE_BOOK_SHIFT,
        CLOSE_SHIFT_PAYMENT,
        CONFIRM_WEIGHTING,
        CONNECT_ME_INVOICE,
        COOK_TABLE,
        DELIVERY_5FOOD,
        DELIVERY_BOOK,
        DELIVERY_GRAB,
        DELIVERY_WEB,
        DEVICE_SUGGEST,
        DEVICE_TAX_INFO_SETTING,
        FEED_BACK,
        HANDOVER_ORDER,
        HELP,
        IMAGE_FOOD,
        INTRODUCE_5FOOD,
        INVITE_FRIEND,
        KNOWLEDGE,
        LIST_INVOICE,
        LIVE_CHAT,
        LOGOUT,
        MENU_BOOK,
        NOTIFICATION,
        PRINT_SETTING,
        PRIVACY_AND_TERM_OF_USE,
        QUESTION_SUPPORT,
        RATING_APP,
        REQUEST_CREATE_ORDER_5FOOD,
        SELF_BOOKING,
        SEND_ERROR,
        SEND_KITCHEN_BAR_HISTORY,
        SETTINGS,
        SET_UP_QR_TRANSFER,
        SYNC,
        VAT_SAINVOICE,
        // Entries of the tablet's side menu only.
        CASH_PAYMENT,
        ISSUE_VOUCHER,
        RESERVATION,
        SWITCH_USER
    }

    /**
     * Report kinds a side menu item can open.
     */
    public enum SettingReportType {
    }
}
