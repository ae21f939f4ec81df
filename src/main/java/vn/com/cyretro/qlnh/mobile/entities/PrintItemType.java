package vn.com.cyretro.qlnh.mobile.entities;

/**
 * Row kind in the print settings list: a printer (parent) or one of its options (child). The value
 * is the adapter's view type.
 */
public enum PrintItemType {
    TYPE_PARENT(0),
    TYPE_CHILD(1);

    private final int value;

    PrintItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gives TYPE_PARENT for a value that is not listed.
     */
    public static PrintItemType getPrintItemType(int value) {
        for (PrintItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_PARENT;
    }
}
