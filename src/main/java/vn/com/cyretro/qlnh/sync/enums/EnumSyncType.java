package vn.com.cyretro.qlnh.sync.enums;

/**
 * Which group of data a synchronisation run takes: everything, or only the transactions.
 */
public enum EnumSyncType {
    ALL(0),
    TRANSACTION(1);

    private final int value;

    EnumSyncType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
