package vn.com.cyretro.qlnh.enums;

/**
 * Edit state of a row, stored as EditMode and sent to the server: 0 unchanged, 1 added, 2 edited, 3 deleted.
 * DUPLICATE is a map-setting action that saves a copy as a new row.
 */
public enum EditMode {
    NONE(0),
    ADD(1),
    EDIT(2),
    DELETE(3),
    DUPLICATE(4);

    private final int value;

    EditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static EditMode getEditMode(int value) {
        for (EditMode item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
