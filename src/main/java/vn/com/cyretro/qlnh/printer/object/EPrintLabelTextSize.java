/*
 * Turns a stored label text size code into a size level, then scales caption and body font sizes
 * to the paper width. At every level the body ratio is 2/203 above the caption ratio, so body text
 * comes out a little larger than caption text.
 */
package vn.com.cyretro.qlnh.printer.object;

/**
 * Kích thước text khi in tem
 */
public enum EPrintLabelTextSize {
    SMALL(0),
    NORMAL(1),
    BIG(2);

    int value;

    /**
     * Unknown codes fall back to NORMAL, while unknown levels in the size methods fall back to
     * SMALL's ratios.
     */
    public static EPrintLabelTextSize instanceOf(int value) {
        switch (value) {
            case 0:
                return EPrintLabelTextSize.SMALL;
            case 1:
                return EPrintLabelTextSize.NORMAL;
            case 2:
                return EPrintLabelTextSize.BIG;
            default:
                return EPrintLabelTextSize.NORMAL;
        }
    }

    EPrintLabelTextSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Multiplies before dividing because 18/203 alone is 0 in integer math; e.g. paperSize 570 at
     * NORMAL gives 570*20 = 11400, and 11400/203 = 56.
     */
    public int getCaptionSize(int paperSize) {
        switch (this) {
            case SMALL:
                return (paperSize * 18) / 203;
            case NORMAL:
                return (paperSize * 20) / 203;
            case BIG:
                return (paperSize * 22) / 203;
            default:
                return (paperSize * 18) / 203;
        }
    }

    /**
     * Same order of operations as getCaptionSize; e.g. 570 at NORMAL gives 570*22 = 12540, and
     * 12540/203 = 61.
     */
    public int getBodySize(int paperSize) {
        switch (this) {
            case SMALL:
                return (paperSize * 20) / 203;
            case NORMAL:
                return (paperSize * 22) / 203;
            case BIG:
                return (paperSize * 24) / 203;
            default:
                return (paperSize * 20) / 203;
        }
    }

}
