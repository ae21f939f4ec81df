package vn.com.cyretro.qlnh.enums;

/**
 * Paper width; the page-size toggle gives 0 for K58 and 1 for K80.
 */
public enum PageType {
    K58(0),
    K80(1);

    private final int value;

    PageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static PageType getPageType(int value) {
        for (PageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
