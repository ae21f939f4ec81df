/*
 * Builds the named filter periods for today, tomorrow, this or next week, this month and all time,
 * each as a TimeRange labelled from a string resource. Each bounded period starts at local
 * midnight today, is shifted or snapped to its first day, then goes with a day count to range,
 * which works out the inclusive end.
 */
package vn.com.cyretro.qlnh.common;

import java.util.Calendar;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.view.TimeRange;

/**
 * The periods that the booking lists filter by, each from the start of its first day to the end
 * of its last day; weeks start on the calendar's first day of the week.
 */
public class DateRangeUtils {

    private DateRangeUtils() {
    }

    public static TimeRange todayRange() {
        Calendar from = startOfToday();
        return range(R.string.common_label_today, from, 1);
    }

    public static TimeRange tomorrowRange() {
        Calendar from = startOfToday();
        from.add(Calendar.DAY_OF_MONTH, 1);
        return range(R.string.common_label_tomorrow, from, 1);
    }

    public static TimeRange thisWeekRange() {
        Calendar from = startOfToday();
        // Snaps back to the first day of the current week, e.g. a Wednesday becomes the Sunday
        // before when weeks start on Sunday.
        from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        return range(R.string.common_label_this_week, from, 7);
    }

    public static TimeRange nextWeekRange() {
        Calendar from = startOfToday();
        from.set(Calendar.DAY_OF_WEEK, from.getFirstDayOfWeek());
        from.add(Calendar.DAY_OF_MONTH, 7);
        return range(R.string.common_label_next_week, from, 7);
    }

    public static TimeRange thisMonthRange() {
        Calendar from = startOfToday();
        from.set(Calendar.DAY_OF_MONTH, 1);
        // With the day already set to 1, this is the month's length, e.g. 30 for April, so the
        // range covers the whole month.
        return range(R.string.common_label_this_month, from, from.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** No limit: both dates are null. */
    public static TimeRange allTimeRange() {
        return new TimeRange(MyApplication.getInstance().getString(R.string.common_label_all), null, null);
    }

    private static TimeRange range(int nameId, Calendar from, int days) {
        // Cloned so that moving the end leaves the start unchanged.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, days);
        // Makes the end inclusive: midnight plus one day minus 1 ms gives 23:59:59.999 of the same
        // day.
        to.add(Calendar.MILLISECOND, -1);
        return new TimeRange(MyApplication.getInstance().getString(nameId), from.getTime(), to.getTime());
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
