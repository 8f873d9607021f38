package com.netease.nim.uikit.common.badger;

/**
 * 桌面角标。Launchers take no count from an app here (from Android 8.0 a badge follows the
 * app's notifications), so the unread count is only kept.
 */
public class Badger {

    private static int badgerCount;

    public static void updateBadgerCount(int unreadCount) {
        badgerCount = Math.max(0, unreadCount);
    }
}
