package vn.com.cyretro.qlnh.sync.enums;

/**
 * What a row of the sync queue does on the server; the same numbers as EditMode.
 */
public enum EnumSyncAction {
    INSERT(1),
    UPDATE(2),
    DELETE(3);

    private final int value;

    EnumSyncAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
