package com.netease.nim.uikit.common.util.sys;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式。Times are milliseconds since the epoch, shown in the device's time zone.
 */
public class TimeUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds to whole seconds, rounded to the nearest, so 1499 gives 1 and 1500 gives 2.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        return Math.round(milliseconds / 1000.0);
    }

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on: 65 gives "01:05", 3725 gives
     * "01:02:05". Zero or less gives "00:00".
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String getNowDatetime(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String getDateString(long milliseconds) {
        return getDateTimeString(milliseconds, "yyyy-MM-dd");
    }

    /**
     * Parses time with format; text after what the format covers is ignored, so
     * "2021-03-05 10:00:00" read as "yyyy-MM-dd" is the start of that day. 0 when it can't be
     * read.
     */
    public static long getTimeOfString(String time, String format) {
        Date date = parse(time, format);
        return date == null ? 0 : date.getTime();
    }

    /**
     * A "yyyy-MM-dd" date (or a longer time that starts with one) as a Date, null when it can't be
     * read.
     */
    public static Date getDateFromFormatString(String time) {
        return parse(time, "yyyy-MM-dd");
    }

    /**
     * The first day of time's month, in format: "2021-03-05 10:00:00" with "yyyy-MM-dd" gives
     * "2021-03-01". "" when time can't be read.
     */
    public static String getYyyyMM(String time, String format) {
        Date date = parse(time, format);
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return getDateTimeString(calendar.getTimeInMillis(), format);
    }

    private static Date parse(String time, String format) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A time as lists show it: today "HH:mm", yesterday "昨天 HH:mm", earlier this week
     * "星期三 HH:mm", earlier this year "3月5日 HH:mm", before that "2020年3月5日 HH:mm". With
     * abbreviate, days before today drop the clock time.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        String clock = getDateTimeString(milliseconds, "HH:mm");

        Calendar today = startOfDay(now);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar weekStart = (Calendar) today.clone();
        weekStart.set(Calendar.DAY_OF_WEEK, weekStart.getFirstDayOfWeek());

        String day;
        if (!time.before(today)) {
            return clock;
        } else if (!time.before(yesterday)) {
            day = "昨天";
        } else if (!time.before(weekStart)) {
            day = WEEK_DAYS[time.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            day = getDateTimeString(milliseconds, "M月d日");
        } else {
            day = getDateTimeString(milliseconds, "yyyy年M月d日");
        }
        return abbreviate ? day : day + " " + clock;
    }

    /**
     * A group title for file lists: "本周", "本月", else "2020年03月".
     */
    public static String getTimeShowString2(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.WEEK_OF_YEAR) == time.get(Calendar.WEEK_OF_YEAR)) {
            return "本周";
        }
        if (getDateTimeString(milliseconds, "yyyyMM").equals(getDateTimeString(now.getTimeInMillis(), "yyyyMM"))) {
            return "本月";
        }
        return getDateTimeString(milliseconds, "yyyy年MM月");
    }

    /**
     * A record time: "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm".
     */
    public static String getTimeShowString3(long milliseconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return getDateTimeString(milliseconds, "MM-dd HH:mm");
        }
        return getDateTimeString(milliseconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * An elapsed time in milliseconds, in its largest unit: "45秒", "3分钟", "2小时", "1天".
     * Under a second counts as "1秒".
     */
    public static String getElapseTimeForShow(int milliseconds) {
        long seconds = Math.max(1, milliseconds / 1000);
        if (seconds < 60) {
            return seconds + "秒";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟";
        }
        if (seconds < 86400) {
            return seconds / 3600 + "小时";
        }
        return seconds / 86400 + "天";
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
