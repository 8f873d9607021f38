package com.netease.nim.avchatkit;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.common.log.ILogUtil;

/**
 * The AV chat kit's entry: the logged-in account, the log, and the start of a one-to-one call.
 */
public class AVChatKit {

    private static String account;

    private static ILogUtil iLogUtil;

    public static void setAccount(String account) {
        AVChatKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void setiLogUtil(ILogUtil iLogUtil) {
        AVChatKit.iLogUtil = iLogUtil;
    }

    /**
     * May be null until the app sets it.
     */
    public static ILogUtil getiLogUtil() {
        return iLogUtil;
    }

    /**
     * Calls an account: callType is AVChatType's value (1 audio, 2 video); source tells where the
     * call was started from (1: inside the app).
     */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(AVChatActivity.KEY_ACCOUNT, account);
        intent.putExtra(AVChatActivity.KEY_DISPLAY_NAME, displayName);
        intent.putExtra(AVChatActivity.KEY_CALL_TYPE, callType);
        intent.putExtra(AVChatActivity.KEY_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
