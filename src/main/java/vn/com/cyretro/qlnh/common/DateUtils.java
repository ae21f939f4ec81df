package vn.com.cyretro.qlnh.common;

import java.util.Calendar;
import java.util.Date;

/**
 * DateUtils2 under the name that some screens use.
 */
public class DateUtils extends DateUtils2 {

    protected DateUtils() {
    }

    /** Midnight at the start of the given date's day. */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
