/*
 * Lists the kinds of event tied to an order item, such as notes, promotions, cancellation, combo
 * edits and kitchen reminders; the constants carry no numeric code.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderItemEventType {
    NOTE,
    OTHER,
    PROCESS,
    CHANGE,
    ACCEPT_EXCHANGE,
    PROMOTION_TITLE,
    PROMOTION_DECREASE_PRICE,
    PROMOTION_DONATE,
    PROMOTION_CANCEL,
    CANCEL_ORDER_DETAIL,
    ADDITIONAL,
    TIMES_SEND_KITCHEN,
    SERVE_NOW,
    ALLOW_ADJUST_PRICE,
    EDIT_COMBO,
    DISH_PROMOTION,
    REMIND_KITCHEN,
    CHANGE_TIMESLOT
}
