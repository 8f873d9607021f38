package com.netease.nim.avchatkit.common.log;

/**
 * Where the AV chat kit writes its log; the app sets it through AVChatKit.setiLogUtil.
 */
public interface ILogUtil {
    void ui(String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);
}
