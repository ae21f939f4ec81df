package vn.com.cyretro.qlnh.common;

/**
 * DateUtils2 under the name that the voucher and delivery code uses.
 */
public final class DateTimeUtils extends DateUtils2 {

    private DateTimeUtils() {
    }
}
