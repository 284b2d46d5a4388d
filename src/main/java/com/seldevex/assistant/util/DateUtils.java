package com.seldevex.assistant.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the timetable, visit and bill screens. The parse methods answer null for text
 * that does not fit the pattern; the compare methods answer -1, 0 or 1.
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatHM24(Date date) {
        return format(date, "HH:mm");
    }

    public static Date parse(String text, String pattern) {
        return parse(text, new SimpleDateFormat(pattern));
    }

    public static Date parse(String text, SimpleDateFormat format) {
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** "y-M-d", e.g. "2017-1-25". */
    public static Date parseDate(String text) {
        return parse(text, "yyyy-MM-dd");
    }

    public static Date addDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date addMinute(Date date, int minutes) {
        return add(date, Calendar.MINUTE, minutes);
    }

    /** The first day (00:00) of the month k months from this one: 0 = this month, -1 = last month. */
    public static Date addMonth2(int k) {
        Calendar c = dayStart(new Date());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, k);
        return c.getTime();
    }

    /** 0 = Sunday, 1 = Monday ... 6 = Saturday. */
    public static int getWeekOfDate(Date date) {
        return get(date, Calendar.DAY_OF_WEEK) - 1;
    }

    /** 1 to 12. */
    public static int getMonth(Date date) {
        return get(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return get(date, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        return get(date, Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(Date date) {
        return get(date, Calendar.MINUTE);
    }

    /** Whole calendar days from earlier to later. */
    public static int getDaysBetweenDates(Date later, Date earlier) {
        long ms = dayStart(later).getTimeInMillis() - dayStart(earlier).getTimeInMillis();
        return (int) Math.round(ms / 86400000d);
    }

    /** By calendar day only. */
    public static int compareByDate(Date d1, Date d2) {
        return Long.compare(dayStart(d1).getTimeInMillis(), dayStart(d2).getTimeInMillis());
    }

    /** To the minute. */
    public static int compareByDateTime(Date d1, Date d2) {
        return Long.compare(d1.getTime() / 60000, d2.getTime() / 60000);
    }

    /** To the second. */
    public static int compareByDateTimeSecond(Date d1, Date d2) {
        return Long.compare(d1.getTime() / 1000, d2.getTime() / 1000);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static int get(Date date, int field) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(field);
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
