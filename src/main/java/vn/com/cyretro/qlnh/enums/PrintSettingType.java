/*
 * A single-constant enum with no code; PRINT_SETTINGS is its only value.
 */
package vn.com.cyretro.qlnh.enums;

public enum PrintSettingType {
    PRINT_SETTINGS
}
