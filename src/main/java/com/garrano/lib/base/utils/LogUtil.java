/*
 * Declares a fixed tag and two static entry points, d and e, which take any object and are called
 * by utilities such as MD5 and SaveFileUtil.
 */
package com.garrano.lib.base.utils;

import android.annotation.SuppressLint;

public class LogUtil {
    private static String TAG = "日志:";

    @SuppressLint("LongLogTag")
    public static void d(Object info) {
    }

    @SuppressLint("LongLogTag")
    public static void e(Object info) {
    }

}
