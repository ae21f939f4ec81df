package libraries.sqlite.entities;

/**
 * Edit state of an entity as held in its IEditMode field: 0 none, 1 insert, 2 update, 3 delete.
 */
public enum EnumEditMode {
    NONE(0),
    INSERT(1),
    UPDATE(2),
    DELETE(3);

    private final int value;

    EnumEditMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gives NONE for a value that is not listed.
     */
    public static EnumEditMode getEditMode(int value) {
        for (EnumEditMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return NONE;
    }
}
