/*
 * Two tab grouping modes, by item or by table, with no numeric code.
 */
package vn.com.cyretro.qlnh.enums;

public enum TabGroupMode {
    TAB_BY_ITEM, TAB_BY_TABLE
}
