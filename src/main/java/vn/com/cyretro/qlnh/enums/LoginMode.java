/*
 * Parses login modes from two different encodings into the same four constants.
 */
package vn.com.cyretro.qlnh.enums;

import android.text.TextUtils;

public enum LoginMode {
    NONE("0"),
    ALL("1"),
    ONLINE("2"),
    OFFLINE("3");
    private final String value;

    LoginMode(String value) {
        this.value = value;
    }

    /**
     * Null or empty text, and any string outside "0" to "3", yield NONE; the emptiness check must
     * come first because switching on a null string throws.
     */
    public static LoginMode getLoginMode(String mode) {
        if (TextUtils.isEmpty(mode)) return NONE;
        switch (mode) {
            case "0":
                return NONE;
            case "1":
                return ALL;
            case "2":
                return ONLINE;
            case "3":
                return OFFLINE;
        }
        return NONE;
    }

    /**
     * Uses its own scheme: -1 gives ONLINE and 0 gives OFFLINE, so getLoginMode(0) differs from
     * getLoginMode("0"), which gives NONE.
     */
    public static LoginMode getLoginMode(int mode) {
        switch (mode) {
            case -1:
                return ONLINE;
            case 0:
                return OFFLINE;
        }
        return NONE;
    }

    public String getValue() {
        return value;
    }
}
