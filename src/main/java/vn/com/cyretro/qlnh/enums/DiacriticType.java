/*
 * Chooses between text with and without diacritics from a stored integer code.
 */
package vn.com.cyretro.qlnh.enums;

public enum DiacriticType {
    DIACRITIC(0),//có dấu
    NO_DIACRITIC(1);//không dấu
    private final int value;

    DiacriticType(int value) {
        this.value = value;
    }

    /**
     * Codes 0 and 1 map directly, but any other code, such as 2, returns null, so callers must
     * check the result.
     */
    public static DiacriticType getLanguageType(int valueEnum) {
        switch (valueEnum) {
            case 0:
                return DIACRITIC;
            case 1:
                return NO_DIACRITIC;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
