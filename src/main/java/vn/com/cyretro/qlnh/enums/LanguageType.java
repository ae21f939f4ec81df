/*
 * Maps the display-language setting to codes 0 to 3, choosing between the device language, Khmer,
 * Khmer with English, and a national language.
 */
package vn.com.cyretro.qlnh.enums;

/**
 * kiểu ngôn ngữ hiển thị
 */

public enum LanguageType {
    LANGUAGE_BY_DEVICE(0),
    CAMBODIA_KM(1),
    CAMBODIA_KM_WITH_ENGLISH(2),
    LANGUAGE_BY_NATIONAL(3);

    private int value;

    LanguageType(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to LANGUAGE_BY_DEVICE, the same constant as code 0.
     */
    public static LanguageType getDisplayLanguageByType(int type) {
        switch (type) {
            case 0:
                return LANGUAGE_BY_DEVICE;
            case 1:
                return CAMBODIA_KM;
            case 2:
                return CAMBODIA_KM_WITH_ENGLISH;
            case 3:
                return LANGUAGE_BY_NATIONAL;
        }
        return LANGUAGE_BY_DEVICE;
    }

    public int getValue() {
        return value;
    }
}
