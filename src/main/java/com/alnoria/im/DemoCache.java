package com.alnoria.im;

import android.content.Context;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The app's IM state held in memory: the application context and the account that is logged in.
 */
public class DemoCache {

    private static Context context;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    /**
     * Set once by the application at start.
     */
    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The logged-in account, or "" when none is, so callers can compare it without a null check.
     */
    public static String getAccount() {
        return account == null ? "" : account;
    }

    /**
     * Also handed to the UI kit and the AV chat kit, which read the account from their own state.
     */
    public static void setAccount(String account) {
        DemoCache.account = account;
        NimUIKit.setAccount(account);
        AVChatKit.setAccount(account);
    }

    /**
     * The status bar settings used until the user saves their own (see UserPreferences).
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }

    /**
     * Forgets the account here and in the UI kit. The SDK logout itself is left to the caller.
     */
    public static void logoutNim() {
        account = null;
        AVChatKit.setAccount(null);
        NimUIKit.logout();
    }
}
