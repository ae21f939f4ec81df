package vn.com.cyretro.qlnh.enums;

/**
 * List view modes coded 0 to 3, matching declaration order.
 */
public enum ListViewMode {
    DEFAULT(0),          // Mặc định
    ALL(1),    // Order + Bộ phận bếp
    ORDER(2),            // Order - Đơn gốc
    ORDER_DETAIL(3);     // Order - Chi tiết


    private int value;

    ListViewMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
