/*
 * Records where an order flow starts: the order list or the item-check detail.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderSource {
    FROM_ORDER_LIST,
    FROM_CHECK_ITEM_DETAIL;
}
