package vn.com.cyretro.printerlib.enums;

/**
 * Each constant carries a numeric value used for storage; instanceOf maps that value back, and
 * getValue returns it.
 */
public enum ELabelSize {
    L40_30(0), L40_25(1), L50_30(2), L40_60(3),
    /**
     * Kích cỡ tùy chỉnh
     */
    CUSTOM(4);
    int value;

    ELabelSize(int val) {
        value = val;
    }

    /**
     * Any unknown value, negative or above 4, falls back to L50_30 rather than failing.
     */
    public static ELabelSize instanceOf(int value) {
        switch (value) {
            case 0:
                return L40_30;
            case 1:
                return L40_25;
            case 2:
                return L50_30;
            case 3:
                return L40_60;
            case 4:
                return CUSTOM;
            default:
                return L50_30;
        }
    }

    /**
     * Lấy chiều cao mặc định theo chuẩn size
     */
    public int getHeight(int dpi) {
        switch (this) {

            case L50_30:
            case L40_30:
                return getSize(30, dpi);
            case L40_25:
                return getSize(25, dpi);

            case L40_60:
                return getSize(60, dpi);

            // Only CUSTOM reaches here, and it gets the 25 mm height of L40_25.
            default:
                return getSize(25, dpi);
        }
    }

    /**
     * Lấy chiều rộng mặc định theo chuẩn size
     */
    public int getWidth(int dpi) {
        switch (this) {

            case L40_30:
            case L40_25:
            case L40_60:
                return getSize(40, dpi);

            case L50_30:
                return getSize(50, dpi);

            default:
                return getSize(40, dpi);
        }
    }


    public int getHeightMM() {
        switch (this) {

            case L40_30:
            case L50_30:
                return 30;

            case L40_60:
                return 60;

            default:
                return 25;
        }
    }

    /**
     * Converts millimetres to dots with the dots-per-mm rounded first, e.g. 30 mm at 203 dpi:
     * 203/25.4 = 7.99, rounds to 8, so 240 dots.
     */
    public int getSize(int size, int dpi) {
        return size * (int) Math.round(dpi / 25.4);
    }

    public int getValue() {
        return value;
    }

    /**
     * Lấy chiều rộng mặc định theo chuẩn size (mm)
     */
    public int getWidthMM() {
        switch (this) {

            case L40_30:
            case L40_25:
            case L40_60:
                // The 40 mm sizes report 40 mm here, matching the 40 that getWidth uses for the
                // dot width.
                return 40;


            case L50_30:
                return 50;

            default:
                return 40;
        }
    }
}
