/*
 * Logo placement options, each carrying an integer code. getType maps codes 0 to 3 back to their
 * constants and returns BOTTOM for any other code.
 */
package vn.com.cyretro.qlnh.lanprint;

public enum  LogoPosition {
    LEFT(0),
    RIGHT(1),
    TOP(2),
    BOTTOM(3);

    private int value;
    LogoPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static LogoPosition getType(int type) {
        switch (type){
            case 0: return LEFT;
            case 1: return RIGHT;
            case 2: return TOP;
            case 3: return BOTTOM;
            default: return BOTTOM;
        }
    }
}
