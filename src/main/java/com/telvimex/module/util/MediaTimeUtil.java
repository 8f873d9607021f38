package com.telvimex.module.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 论坛发布、评论时间的显示。
 */
public class MediaTimeUtil {

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" as the screens show it: "刚刚" within a minute (or in
     * the future), "N分钟前" within an hour, "N小时前" within a day, then "MM-dd" in the current
     * year and "yyyy-MM-dd" before it. Null gives "", and text that does not parse is shown as
     * it is.
     */
    public static String getTimeStr(String createTime) {
        if (TextUtils.isEmpty(createTime)) return "";
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(createTime);
        } catch (ParseException e) {
            return createTime;
        }
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 60 * 60) return diff / 60 + "分钟前";
        if (diff < 24 * 60 * 60) return diff / 3600 + "小时前";

        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
