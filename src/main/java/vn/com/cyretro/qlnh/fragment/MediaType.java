/*
 * Three media kinds, each paired with a fixed integer code (1, 2, 3) that getValue returns.
 */
package vn.com.cyretro.qlnh.fragment;

/**
 *  Class định nghĩa kiểu media
 */
public enum  MediaType {

    LOGO(1),

    IMG(2),

    VID(3);

    private int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
