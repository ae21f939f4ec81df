/*
 * Identifies a screen by name, with NONE as an extra option. The constants carry no codes.
 */
package vn.com.cyretro.qlnh.enums;

public enum SourceScreen {
    NONE,
    DIAGRAM_FRAGMENT,
    CHECK_PRODUCT_FRAGMENT,
    ALL_ORDER_FRAGMENT,
    ALL_ORDER_CASHIER_FRAGMENT,
    PAYMENT_FRAGMENT,
    RETURNED_FOOD,
    RECEIPT,
    DETAIL_ORDER_FRAGMENT,
    CONFIRM_WEIGHT_ITEM
}
