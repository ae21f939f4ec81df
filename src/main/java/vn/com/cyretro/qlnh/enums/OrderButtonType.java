/*
 * Lists order-screen actions, each with an integer code and a display label read from string
 * resources when the enum class initializes. getButtonType maps a code back to an action, and
 * getName and getValue supply the label and the code. Because the labels are fetched once, the
 * application context must be available before first use, and a later language change does not
 * refresh them.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum OrderButtonType {
    /**
     * Constants are not declared in code order; codes run from 0 to 20 with 3 unused, so
     * getButtonType must be kept in step by hand when a constant is added.
     */
    CALCULATE_MONEY(1, MyApplication.getAppContext().getString(R.string.order_list_btn_take_bill)),
    /**
     * DELIVERY carries an empty label, and getButtonType never returns it because code 2 maps to
     * NONE.
     */
    DELIVERY(2, ""),
    CHECK_OUT_ITEM(4, MyApplication.getAppContext().getString(R.string.order_list_btn_check_out_item)),
    RECEIVE_TABLE(11, MyApplication.getAppContext().getString(R.string.order_list_btn_receive_table)),
    ARRAGE_TABLE(12, MyApplication.getAppContext().getString(R.string.order_list_btn_arrange_table)),
    CALL_DISH_FOR_BOOKING(5, MyApplication.getAppContext().getString(R.string.order_list_btn_dish_for_booking)),
    SEND_TO_KITCHEN_BAR(6, MyApplication.getAppContext().getString(R.string.order_list_btn_send_to_kitchen_bar)),
    REQUEST_CHECK_OUT(13, MyApplication.getAppContext().getString(R.string.order_list_btn_request_payment)),
    REQUEST_CHECK_OUT_NOTE(14, MyApplication.getAppContext().getString(R.string.order_list_btn_request_payment_with_note)),
    CANCEL_ORDER(10, MyApplication.getAppContext().getString(R.string.order_list_btn_delete_order)),
    MERGER_ORDER(8, MyApplication.getAppContext().getString(R.string.order_list_btn_combine_order)),
    FORWARD_TABLE(7, MyApplication.getAppContext().getString(R.string.order_list_btn_move_table)),
    DETAIL_ORDER(15, MyApplication.getAppContext().getString(R.string.order_list_btn_serve)),
    SPLIT_ORDER(16, MyApplication.getAppContext().getString(R.string.order_list_btn_split_order)),
    REQUEST_DRAFT_BILL_5FOOD(17, MyApplication.getAppContext().getString(R.string.order_list_btn_send_request_draft_bill_5food)),
    PRINT_ITEM_CHECKING(9, MyApplication.getAppContext().getString(R.string.order_list_btn_print_item_checking)),
    RE_PRINT_CHECK_ITEM(18, MyApplication.getAppContext().getString(R.string.label_re_print_check_item)),
    RE_PRINT_SEND_KITCHEN(19, MyApplication.getAppContext().getString(R.string.label_re_print_send_kitchen)),
    /**
     * MORE and NONE use the one-argument constructor, so their getName returns null rather than an
     * empty string.
     */
    MORE(20),
    NONE(0);

    private int value;
    /**
     * Label text, set only by the two-argument constructor; null for constants built without it.
     */
    private String name;

    OrderButtonType(int value) {
        this.value = value;
    }

    /**
     * Codes 2 and 3 and any unknown value, such as 21 or -1, come back as NONE, so a NONE result
     * does not prove the code was 0.
     */
    public static OrderButtonType getButtonType(int value){
        switch (value){
            case 1:
                return CALCULATE_MONEY;
            case 2:
                return NONE;
            case 3:
                return NONE;
            case 4:
                return CHECK_OUT_ITEM;
            case 5:
                return CALL_DISH_FOR_BOOKING;
            case 6:
                return SEND_TO_KITCHEN_BAR;
            case 7:
                return FORWARD_TABLE;
            case 8:
                return MERGER_ORDER;
            case 9:
                return PRINT_ITEM_CHECKING;
            case 10:
                return CANCEL_ORDER;
            case 11:
                return RECEIVE_TABLE;
            case 12:
                return ARRAGE_TABLE;
            case 13:
                return REQUEST_CHECK_OUT;
            case 14:
                return REQUEST_CHECK_OUT_NOTE;
            case 15:
                return DETAIL_ORDER;
            case 16:
                return SPLIT_ORDER;
            case 17:
                return REQUEST_DRAFT_BILL_5FOOD;
            case 18:
                return RE_PRINT_CHECK_ITEM;
            case 19:
                return RE_PRINT_SEND_KITCHEN;
            case 20:
                return MORE;
            default:
                return NONE;
        }
    }

    OrderButtonType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
