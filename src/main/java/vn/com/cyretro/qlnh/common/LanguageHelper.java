package vn.com.cyretro.qlnh.common;

/**
 * LanguageManager under the name that the serve dialog uses.
 */
public final class LanguageHelper extends LanguageManager {

    private LanguageHelper() {
    }
}
