package vn.com.cyretro.qlnh.enums;

/**
 * The screen set the signed-in user works with (AppController.currentRole).
 */
public enum UserRole2 {
    ADMIN(1),
    CASHIER(2),
    ORDER(3),
    ORDER_PAYMENT(4),
    RECEPTIONLIST(5),
    WEIGHTING_STAFF(6);

    private final int value;

    UserRole2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
