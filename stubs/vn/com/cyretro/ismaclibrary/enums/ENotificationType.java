// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary.enums;

public enum ENotificationType {
    ISMAC(0),
    CUKCUK(1);

    private final int value;

    ENotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
