package com.telvimex.module.util;

/**
 * 论坛数字显示：阅读、点赞、评论、收藏、作品等数量。
 * Below 10000 a count shows as it is; from 10000 on it shows in units of 10000 ("w") with one
 * decimal, cut rather than rounded. A count of 0 shows the default string the caller gives.
 */
public class ForumCountUtil {

    /**
     * Always one decimal from 10000 on: 12345 gives "1.2w", 10000 gives "1.0w".
     */
    public static String getCountShowStr(int count, String defStr) {
        if (count == 0) return defStr;
        if (count < 10000) return String.valueOf(count);
        return tenThousands(count) + "w";
    }

    /**
     * As getCountShowStr, but a decimal of 0 is left out: 12345 gives "1.2w", 10000 gives "1w".
     */
    public static String getCountShowStr2(int count, String defStr) {
        if (count == 0) return defStr;
        if (count < 10000) return String.valueOf(count);
        String str = tenThousands(count);
        if (str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }
        return str + "w";
    }

    private static String tenThousands(int count) {
        int tenths = count / 1000;
        return tenths / 10 + "." + tenths % 10;
    }
}
