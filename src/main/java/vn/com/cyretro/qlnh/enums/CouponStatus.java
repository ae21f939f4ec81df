/*
 * Maps integer coupon check results from 1 to 11 to constants and turns each result into a
 * localized message using the application context's string resources. getCouponStatusByType
 * decodes a code, and getCouponName gives the text to show for a status.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum CouponStatus {
    CouponCodeUsed(1), NotUseCouponCode(2), CouponCodeExpired(3), ValidCouponCode(4), IsReceivedCouponCode(5),CouponIsLocked(6),
    NotApplyDay(7),
    NotApplyDayInWeek(8),
    NotApplyTimeInDay(9),
    NotCorrectBranch(10),
    OutOfQuantity(11);

    /**
     * Not final and written by setType; each constant is a single shared instance, so a change is
     * seen by every caller of getType.
     */
    int type;

    CouponStatus(int type){
        this.type = type;
    }

    public static String getCouponName(CouponStatus couponStatus){
        // Starts empty, so ValidCouponCode, which has no case, and any caught failure yield an
        // empty string rather than null.
        String couponName = "";
        try{
            // A null couponStatus throws NullPointerException at the switch; the catch below logs
            // it, and the result stays empty.
            switch (couponStatus){
                case CouponCodeUsed:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_used);
                    break;
                case CouponCodeExpired:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_out_of_date);
                    break;
                case IsReceivedCouponCode:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_not_get);
                    break;
                case NotUseCouponCode:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_not_in_range_time);
                    break;
                case CouponIsLocked:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_locked);
                    break;
                case NotApplyDay:
                // The three schedule checks (day, weekday and time of day) share one message, so
                // the text does not say which check failed.
                case NotApplyDayInWeek:
                case NotApplyTimeInDay:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_not_apply_day);
                    break;
                case NotCorrectBranch:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_incorrect_branch);
                    break;
                case OutOfQuantity:
                    couponName = MyApplication.getAppContext().getString(R.string.coupon_title_coupon_code_is_out_of_quantity);
                    break;
            }
        }catch (Exception e){
            // Any exception from the context or resource lookup is logged and swallowed, and the
            // caller gets whatever couponName held, normally empty.
            CommonUtils.logException(e);
        }
        return couponName;
    }
    /**
     * Inverse of getType for codes 1 to 11; any other code returns null.
     */
    public static CouponStatus getCouponStatusByType (int type) {
        switch (type) {
            case 1:
                return CouponCodeUsed;
            case 2:
                return NotUseCouponCode;
            case 3:
                return CouponCodeExpired;
            case 4:
                return ValidCouponCode;
            case 5:
                return IsReceivedCouponCode;
            case 6:
                return CouponIsLocked;
            case 7:
                return NotApplyDay;
            case 8:
                return NotApplyDayInWeek;
            case 9:
                return NotApplyTimeInDay;
            case 10:
                return NotCorrectBranch;
            case 11:
                return OutOfQuantity;
            default:
                return null;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
