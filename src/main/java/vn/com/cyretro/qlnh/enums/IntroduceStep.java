package vn.com.cyretro.qlnh.enums;

/**
 * Page of the starter introduction, passed in the argument "EnumIntroduceType".
 */
public enum IntroduceStep {
    FIRST(1),
    SECOND(2),
    THIRD(3),
    FOURTH(4),
    FIFTH(5),
    SIXTH(6);

    private final int value;

    IntroduceStep(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static IntroduceStep getEnumIntroduceType(int value) {
        for (IntroduceStep item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
