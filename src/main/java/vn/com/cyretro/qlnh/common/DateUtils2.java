package vn.com.cyretro.qlnh.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats, parses and compares dates for the screens, the prints and the data sent to the server.
 * Patterns are SimpleDateFormat patterns; the date and time formats that the restaurant picked in
 * its settings come from CommonUtils.getDateFormatOption() and getTimeFormatOption().
 */
public class DateUtils2 {

    protected DateUtils2() {
    }

    // ---- now ----

    public static Date getCurrentDate() {
        return new Date();
    }

    public static Date getCurrentGmtDate() {
        return getGmtCalendar().getTime();
    }

    public static Calendar getGmtCalendar() {
        return Calendar.getInstance();
    }

    /** Midnight at the start of tomorrow. */
    public static Date tomorrowMidnight() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        setStartOfDay(calendar);
        return calendar.getTime();
    }

    /** The last millisecond of the given date's day. */
    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setEndOfDay(calendar);
        return calendar.getTime();
    }

    /** Today's date at the given minute of the day (0 .. 1439). */
    public static Date minutesToDate(int minutesOfDay) {
        Calendar calendar = Calendar.getInstance();
        setStartOfDay(calendar);
        calendar.add(Calendar.MINUTE, minutesOfDay);
        return calendar.getTime();
    }

    public static int getHourOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    // ---- formatting ----

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern, Locale.US, TimeZone.getDefault());
    }

    public static String dateToString(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatWithZone(Date date, String pattern, TimeZone timeZone) {
        return format(date, pattern, Locale.US, timeZone);
    }

    public static String formatWithDefaultLocale(Date date, String pattern) {
        return format(date, pattern, Locale.getDefault(), TimeZone.getDefault());
    }

    /** Formats with the device's language when localized is true (AM/PM, month names), else in English. */
    public static String formatWithLocale(Date date, String pattern, boolean localized) {
        return format(date, pattern, localized ? Locale.getDefault() : Locale.US, TimeZone.getDefault());
    }

    /** The date in the restaurant's date format. */
    public static String formatDateShort(Date date) {
        return formatDate(date, CommonUtils.getDateFormatOption().getActualValue());
    }

    /** The time of day in the restaurant's time format. */
    public static String formatDateByPreference(Date date) {
        return formatDate(date, CommonUtils.getTimeFormatOption().getActualValue());
    }

    public static String formatTime(Date date) {
        return formatDate(date, "HH:mm");
    }

    public static String formatTime12h(Date date, boolean withSeconds) {
        return formatDate(date, withSeconds ? "hh:mm:ss a" : "hh:mm a");
    }

    /** A minute of the day (0 .. 1439) as a time of day. */
    public static String formatMinutesOfDay(int minutesOfDay, String pattern) {
        return formatDate(minutesToDate(minutesOfDay), pattern);
    }

    public static String formatStartOfDay(Date date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setStartOfDay(calendar);
        return formatDate(calendar.getTime(), pattern);
    }

    public static String formatEndOfDay(Date date, String pattern) {
        return formatDate(endOfDay(date), pattern);
    }

    // ---- parsing ----

    /** The date that the text holds in the given pattern, or null when it holds none. */
    public static Calendar parseDate(String text, String pattern) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- comparing ----

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first != null && second != null
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the calendar falls on the given day (month from 0, as DatePicker gives it). */
    public static boolean isSameDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDay(calendar, year, month, dayOfMonth) == 0;
    }

    /** Whether the given day (month from 0) comes before the calendar's day. */
    public static boolean isBeforeDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDay(calendar, year, month, dayOfMonth) > 0;
    }

    /** Whether the given day (month from 0) comes after the calendar's day. */
    public static boolean isAfterDate(Calendar calendar, int year, int month, int dayOfMonth) {
        return compareDay(calendar, year, month, dayOfMonth) < 0;
    }

    /** Whether two dates are the same moment; two nulls are equal. */
    public static boolean isEqualDate(Date first, Date second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.getTime() == second.getTime();
    }

    public static boolean isLeapYear(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    // ---- helpers ----

    private static int compareDay(Calendar calendar, int year, int month, int dayOfMonth) {
        int own = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        int given = year * 10000 + month * 100 + dayOfMonth;
        return Integer.compare(own, given);
    }

    private static void setStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private static void setEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    private static String format(Date date, String pattern, Locale locale, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
