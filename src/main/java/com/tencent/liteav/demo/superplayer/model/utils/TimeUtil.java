package com.tencent.liteav.demo.superplayer.model.utils;

/**
 * 播放器的时间显示。
 */
public class TimeUtil {

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on. 0 or less gives "00:00"; 65 gives
     * "01:05"; 3725 gives "01:02:05".
     */
    public static String secToTime(int time) {
        if (time <= 0) return "00:00";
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
}
