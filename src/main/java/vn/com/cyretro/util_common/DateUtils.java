package vn.com.cyretro.util_common;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.common.DateUtils2;

/**
 * DateUtils2 under the name that the price and promotion rules use, with the minute of the day
 * that those rules compare.
 */
public class DateUtils extends DateUtils2 {

    protected DateUtils() {
    }

    /** The minute of the day of the date, 0 .. 1439. */
    public static int convertDateToMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
