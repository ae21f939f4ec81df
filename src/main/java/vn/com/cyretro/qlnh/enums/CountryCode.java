/*
 * Pairs four languages with two-letter country codes, read back through getValue.
 */
package vn.com.cyretro.qlnh.enums;

public enum CountryCode {
    VIETNAMESE("VN"),
    ENGLISH("US"),
    GERMAN("DE"),
    MYANMAR("MM");

    private String value;

    CountryCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
