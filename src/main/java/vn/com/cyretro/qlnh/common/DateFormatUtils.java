package vn.com.cyretro.qlnh.common;

/**
 * DateUtils2 under the name that the customer screen uses.
 */
public final class DateFormatUtils extends DateUtils2 {

    private DateFormatUtils() {
    }
}
