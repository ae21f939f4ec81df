/*
 * Filter options coded 1 to 3. Each option has a localized display name read from string
 * resources, and a nullable code can be turned back into an option.
 */
package vn.com.cyretro.qlnh.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

public enum GuestRequestFilter {
    ALL(1),
    GUESTS_REQUESTED(2),
    NOT_GUESTS_REQUESTED(3);

    private int value;
    GuestRequestFilter(int value){
        this.value = value;
    }

    /**
     * A null code, 1, or any unknown code such as 9 gives ALL. Only 2 and 3 select the two
     * narrower filters.
     */
    public static GuestRequestFilter getStatus(Integer value) {
        if (value == null) return ALL;
        switch (value) {
            case 2:
                return GUESTS_REQUESTED;
            case 3:
                return NOT_GUESTS_REQUESTED;
        }
        return ALL;
    }

    /**
     * Needs a non-null Context to read the string. The empty-string default is reached only by a
     * constant that has no case.
     */
    public String getName(Context context){
        switch (this){
            case ALL:
                return context.getString(R.string.common_label_all);
            case GUESTS_REQUESTED:
                return context.getString(R.string.status_request_e_invoice_guests_requested);
            case NOT_GUESTS_REQUESTED:
                return context.getString(R.string.status_request_e_invoice_not_guests_requested);
            default:
                return "";
        }
    }

    public int getValue() {
        return value;
    }
}
