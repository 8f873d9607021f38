package com.netease.nim.uikit.common.ui.drop;

/**
 * Says whether the unread badges may be touched, which they may not while one is being dragged
 * away. Nothing in this app drags a badge, so they always may.
 */
public class DropManager {

    private static final DropManager instance = new DropManager();

    public static DropManager getInstance() {
        return instance;
    }

    public boolean isTouchable() {
        return true;
    }
}
