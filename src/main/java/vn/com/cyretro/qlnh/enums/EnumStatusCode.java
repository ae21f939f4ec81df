package vn.com.cyretro.qlnh.enums;

/**
 * Outcome of a print sent through the cashier PC, with the text shown to the user.
 */
public enum EnumStatusCode {
    ;

    private final int value;
    private final String description;

    EnumStatusCode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
