package vn.com.cyretro.qlnh.enums;

/**
 * The roles of UserRole2 under the name some screens use; each constant is the UserRole2 value, so
 * it compares with AppController.currentRole.
 */
public final class AppUserRole {
    public static final UserRole2 ADMIN = UserRole2.ADMIN;
    public static final UserRole2 CASHIER = UserRole2.CASHIER;
    public static final UserRole2 ORDER = UserRole2.ORDER;
    public static final UserRole2 ORDER_PAYMENT = UserRole2.ORDER_PAYMENT;
    public static final UserRole2 RECEPTIONLIST = UserRole2.RECEPTIONLIST;
    public static final UserRole2 WEIGHTING_STAFF = UserRole2.WEIGHTING_STAFF;

    private AppUserRole() {
    }
}
