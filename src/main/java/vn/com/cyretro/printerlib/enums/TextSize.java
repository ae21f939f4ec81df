package vn.com.cyretro.printerlib.enums;

/**
 * Width magnification of the printer font: size n prints each character n times as wide.
 */
public enum TextSize {
    TEXT_SIZE_1(1),
    TEXT_SIZE_2(2),
    TEXT_SIZE_3(3),
    TEXT_SIZE_4(4);

    private final int scale;

    TextSize(int scale) {
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
