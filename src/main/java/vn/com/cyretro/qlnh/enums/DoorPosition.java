/*
 * Maps the four door sides to codes 1 to 4, clockwise from LEFT, and back through getDoorPosition.
 */
package vn.com.cyretro.qlnh.enums;

public enum DoorPosition {
    LEFT(1),
    TOP(2),
    RIGHT(3),
    BOTTOM(4);

    private final int value;

    DoorPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static DoorPosition getDoorPosition(int value) {
        // No constant uses 0, so a zero code finds no match.
        for (DoorPosition item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
