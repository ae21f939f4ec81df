/*
 * Maps image kinds to the codes 1 and 2, and a code back to a kind.
 */
package vn.com.cyretro.qlnh.enums;

public enum ImageType {
    UPLOAD(1),
    ICON(2);

    private final int value;

    ImageType(int value) {
        this.value = value;
    }

    /**
     * Only 1 gives UPLOAD; 2 and every other code, such as 0, give ICON.
     */
    public static ImageType getImageType (int value) {
        switch (value) {
            case 2:
                return ICON;
            case 1:
                return UPLOAD;
            default:
                return ICON;
        }
    }

    public int getValue() {
        return value;
    }
}
