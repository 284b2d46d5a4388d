/*
 * Compares dates with the current device time in the default time zone. rongTime uses these checks
 * to build chat-style stamps: "HH:mm" for today, "昨天 HH:mm" for yesterday and "MM/dd HH:mm"
 * otherwise. Each check compares the year, month and day fields.
 */
package com.seldevex.assistant.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static boolean isToDay(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);

        int y1 = c1.get(Calendar.YEAR);
        // The +1 only makes the month read from 1 to 12. Both sides add it, so the comparison is
        // unaffected.
        int M1 = c1.get(Calendar.MONTH) + 1;
        int d1 = c1.get(Calendar.DATE);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());

        int y2 = c2.get(Calendar.YEAR);
        int M2 = c2.get(Calendar.MONTH) + 1;
        int d2 = c2.get(Calendar.DATE);
        return (y1 == y2) && (M1 == M2) && (d1 == d2);
    }

    public static boolean isYesterday(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        // 给定日期加一天后若为今天，则给定日期是昨天
        c1.add(Calendar.DATE, 1);

        int y1 = c1.get(Calendar.YEAR);
        int M1 = c1.get(Calendar.MONTH) + 1;
        int d1 = c1.get(Calendar.DATE);

        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());

        int y2 = c2.get(Calendar.YEAR);
        int M2 = c2.get(Calendar.MONTH) + 1;
        int d2 = c2.get(Calendar.DATE);

        return (y1 == y2) && (M1 == M2) && (d1 == d2);
    }

    /**
     * 获取当天的日期
     */
    public static String currentDate() {
        Calendar cal = Calendar.getInstance();
        // Gives month and day with no year, so March 5 becomes "0305".
        SimpleDateFormat format = new SimpleDateFormat("MMdd");
        return format.format(cal.getTime());
    }

    /**
     * sentTime is in epoch milliseconds.
     */
    public static String rongTime(long sentTime) {
        String formatTime;
        Date date = new Date(sentTime);
        if (isToDay(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String strTime = simpleDateFormat.format(date);
            formatTime = strTime;
        } else if (isYesterday(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String strTime = simpleDateFormat.format(date);
            formatTime = "昨天 " + strTime;
        } else {
            // Dates that are neither today nor yesterday land here, including dates from other
            // years and dates in the future. None of them shows a year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
            String strTime = simpleDateFormat.format(date);
            formatTime = strTime;
        }
        return formatTime;
    }

}
