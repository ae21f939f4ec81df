/*
 * Maps menu layout codes 1 to 5 to column counts.
 */
package vn.com.cyretro.qlnh.enums;

public enum MenuDisplayType {

    DEFAULT(1),
    TWO_COLUMN(2),
    THREE_COLUMN(3),
    FOUR_COLUMN(4),
    FIVE_COLUMN(5);

    int value;

    MenuDisplayType(int value) {
        this.value = value;
    }

    /**
     * Only 2 to 5 are matched; 1 and any other value, such as 0 or 6, fall to DEFAULT, so the
     * result is never null.
     */
    public static MenuDisplayType getEnumTypeDisplayMenu(int value){
        switch (value){
            case 2:
                return TWO_COLUMN;
            case 3:
                return THREE_COLUMN;
            case 4:
                return FOUR_COLUMN;
            case 5:
                return FIVE_COLUMN;
            default:
                return DEFAULT;
        }
    }

    public int getValue() {
        return value;
    }
}
