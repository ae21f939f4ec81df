/*
 * Maps each supported app language to a language-region tag, with OTHER holding a plain marker
 * string, returned by getValue.
 */
package vn.com.cyretro.qlnh.enums;

public enum AppLanguage {
    VIETNAMESE("vi-VN"),
    ENGLISH("en-US"),
    GERMAN("de-DE"),
    MYANMAR("my-MM"),
    CAMBODIA("km-KH"),
    INDONESIA("in-ID"),
    LAOS("lo-LA"),
    THAI("th-TH"),
    OTHER("other");

    private String value;

    AppLanguage(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
