/*
 * Three VAT rate choices as plain constants without numeric codes.
 */
package vn.com.cyretro.qlnh.enums;

public enum VatRateOption {
    HAS_VAT_RATE,
    HAS_VAT_RATE_WHEN_REQUIRE,
    NO_APPLY_VAT
}
