package cn.jaltevex.wtandroidjar.multiinone;

/**
 * Keyboard tables of the magnetic stripe reader, which types what it reads as a USB keyboard.
 * HID_SCANCODE[layout] has one row for each printable ASCII character from 0x20 to 0x7F: the
 * modifier byte (0x02 is left shift) and the HID keyboard usage id that types it. Layout 0 is the
 * US keyboard.
 */
public class MSRConstants {
    public static final int[][][] HID_SCANCODE = {usLayout()};

    private MSRConstants() {
    }

    private static int[][] usLayout() {
        final int shift = 0x02;
        String plain = " -=[]\\;',./`";
        int[] plainCodes = {0x2C, 0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x33, 0x34, 0x36, 0x37, 0x38, 0x35};
        String shifted = "_+{}|:\"<>?~";
        int[] shiftedCodes = {0x2D, 0x2E, 0x2F, 0x30, 0x31, 0x33, 0x34, 0x36, 0x37, 0x38, 0x35};
        String shiftedDigits = ")!@#$%^&*(";
        int[][] table = new int[96][2];
        for (int c = 0x20; c < 0x80; c++) {
            int[] row = table[c - 0x20];
            char ch = (char) c;
            if (ch >= 'a' && ch <= 'z') {
                row[1] = 0x04 + (ch - 'a');
            } else if (ch >= 'A' && ch <= 'Z') {
                row[0] = shift;
                row[1] = 0x04 + (ch - 'A');
            } else if (ch >= '1' && ch <= '9') {
                row[1] = 0x1E + (ch - '1');
            } else if (ch == '0') {
                row[1] = 0x27;
            } else if (shiftedDigits.indexOf(ch) >= 0) {
                int digit = shiftedDigits.indexOf(ch);
                row[0] = shift;
                row[1] = digit == 0 ? 0x27 : 0x1E + digit - 1;
            } else if (plain.indexOf(ch) >= 0) {
                row[1] = plainCodes[plain.indexOf(ch)];
            } else if (shifted.indexOf(ch) >= 0) {
                row[0] = shift;
                row[1] = shiftedCodes[shifted.indexOf(ch)];
            } else if (c == 0x7F) {
                row[1] = 0x4C;
            }
        }
        return table;
    }
}
