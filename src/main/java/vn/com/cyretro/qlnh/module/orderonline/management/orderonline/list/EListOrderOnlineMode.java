/*
 * Lists the three states an order list can show, each carrying an int code.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

public enum EListOrderOnlineMode {
    UNCONFIRMED_MODE(0),
    CONFIRMED_MODE(1),
    COMPLETE_MODE(2);

    public final int value;

    private EListOrderOnlineMode(int value) {
        this.value = value;
    }
}
