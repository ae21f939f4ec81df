/*
 * Two constants, ORDER and ORDER_DETAIL, with no fields or behavior.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

public enum PrintOrderType {
    ORDER,
    ORDER_DETAIL,
}
