package vn.com.cyretro.qlnh.enums;

/**
 * Role IDs of the user list (UserInfo.ListRole, separated by ";").
 */
public enum UserRole {
    ADMIN(1),
    QL(2),
    QLCHUOI(3),
    SUPERVISOR(4),
    CASHIER(5),
    ORDER(6),
    OrderCanReceiveMoney(7),
    RECEPTION(8),
    WEIGHTING_STAFF(9),
    MANAGE_MENU(10),
    ADJUST_PRICE(11),
    QL_CANCEL_ORDER_ITEM(12);

    private final int value;

    UserRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static UserRole getUserRole(int value) {
        for (UserRole item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
