/*
 * Electronic invoice release states with integer codes from -2 to 5, plus ALL (999) as a
 * catch-all. getStatus turns a stored code into a constant and getName gives its localized label.
 * getIconResource picks a checked or unchecked icon from the result of isReleasedState.
 */
package vn.com.cyretro.qlnh.enums;

import android.content.Context;

import vn.com.cyretro.qlnh.R;

/**
 * Tình trạng phát hành hóa đơn điện tử
 */
public enum EInvoiceReleaseStatus {
    NOT_RELEASE(-2),            // chưa phát hành
    RELEASE_ERROR(-1),          // lỗi phát hành
    RELEASING(0),               // đang phát hành
    RELEASED(1),                // đã phát hành
    NONE_CODE(2),               // ko cấp mã
    SEND_ERROR(3),              // gửi lỗi
    GRANTED(4),                 // cấp mã
    REJECTED(5),                // từ chối
    ALL(999);                   // tất cả

    private final int value;

    EInvoiceReleaseStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Shows the checked icon for every state isReleasedState accepts, for example SEND_ERROR.
     * NOT_RELEASE, RELEASE_ERROR and ALL get the unchecked one.
     */
    public int getIconResource() {
        return isReleasedState() ? R.drawable.ic_release_check : R.drawable.ic_release_uncheck;
    }

    /**
     * Reads labels through the given context; every constant has its own case, so the empty-string
     * default is not reached by the current constants.
     */
    public String getName(Context context) {
        switch (this) {
            case NOT_RELEASE:
                return context.getString(R.string.status_release_e_invoice_not_release);
            case RELEASE_ERROR:
                return context.getString(R.string.status_release_e_invoice_release_error);
            case RELEASING:
                return context.getString(R.string.status_release_e_invoice_releasing);
            case RELEASED:
                return context.getString(R.string.status_release_e_invoice_released);
            case NONE_CODE:
                return context.getString(R.string.status_release_e_invoice_none_code);
            case SEND_ERROR:
                return context.getString(R.string.status_release_e_invoice_send_error);
            case GRANTED:
                return context.getString(R.string.status_release_e_invoice_granted);
            case REJECTED:
                return context.getString(R.string.status_release_e_invoice_rejected);
            case ALL:
                return context.getString(R.string.common_label_all);
            default:
                return "";
        }
    }

    /**
     * Null and any unmatched code, such as 7, both map to ALL, the same as 999, so ALL also stands
     * for an absent or unknown status.
     */
    public static EInvoiceReleaseStatus getStatus(Integer EInvoiceReleaseStatus) {
        if (EInvoiceReleaseStatus == null) return ALL;
        switch (EInvoiceReleaseStatus) {
            case -2:
                return NOT_RELEASE;
            case -1:
                return RELEASE_ERROR;
            case 0:
                return RELEASING;
            case 1:
                return RELEASED;
            case 2:
                return NONE_CODE;
            case 3:
                return SEND_ERROR;
            case 4:
                return GRANTED;
            case 5:
                return REJECTED;
            case 999:
                return ALL;
            default:
                return ALL;
        }
    }

    /**
     * True for codes 0 to 5 (RELEASING through REJECTED); false for the negative codes -2 and -1
     * and for ALL.
     */
    public boolean isReleasedState() {
        return this == RELEASING || this == RELEASED || this == NONE_CODE || this == SEND_ERROR || this == GRANTED || this == REJECTED;
    }
}
