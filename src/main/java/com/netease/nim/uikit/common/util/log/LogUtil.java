/*
 * Thin wrappers over android.util.Log; ui() logs at info level under a fixed tag, the others pass
 * the caller's tag and message through unchanged.
 */
package com.netease.nim.uikit.common.util.log;

import android.util.Log;

/**
 * UI 组件的日志, written to the system log.
 */
public class LogUtil {

    private static final String UI_TAG = "ui";

    public static void ui(String msg) {
        Log.i(UI_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
