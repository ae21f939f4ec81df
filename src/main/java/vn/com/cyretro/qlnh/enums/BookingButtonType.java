/*
 * Booking screen buttons, each carrying an integer code, a localized caption and a drawable icon.
 * Captions are read from the application context once, when the enum class is first initialized.
 * The application context must already exist at that point, and a later locale change is not
 * reflected in getName().
 */
package vn.com.cyretro.qlnh.enums;

import androidx.annotation.DrawableRes;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum  BookingButtonType {
    ORDER(1, MyApplication.getAppContext().getString(R.string.reservation_book_btn_reserv_item), R.drawable.ic_menu_order),      // đặt món
    TAKE_DEPOSIT(2, MyApplication.getAppContext().getString(R.string.take_deposit_label_payment_type_redu), R.drawable.ic_money),       // trả cọc
    EDIT_BOOKING(3, MyApplication.getAppContext().getString(R.string.reservation_book_label_change_booking), R.drawable.ic_change),      // thay đổi đơn đặt
    PRINT_BOOKING(4, MyApplication.getAppContext().getString(R.string.print_booking_print), R.drawable.ic_print_item_checking),    // in phiếu
    CANCEL_BOOKING(5, MyApplication.getAppContext().getString(R.string.reservation_book_label_cancel_reservation), R.drawable.ic_cancel);     // hủy đặt

    /**
     * Drawable resource id shown on the button, annotated so Android lint checks that a drawable
     * id is stored.
     */
    @DrawableRes
    private int iconRes;
    private int value;
    private String name;

    BookingButtonType(int value, String name, int resId) {
        this.value = value;
        this.name = name;
        this.iconRes = resId;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Maps a code back to its button; 1 and any unknown code, such as 0 or 9, give ORDER rather
     * than null.
     */
    public static BookingButtonType getButtonType(int value) {
        switch (value) {
            case 2:
                return TAKE_DEPOSIT;
            case 3:
                return EDIT_BOOKING;
            case 4:
                return PRINT_BOOKING;
            case 5:
                return CANCEL_BOOKING;
            case 1:
            default:
                return ORDER;
        }
    }
}
