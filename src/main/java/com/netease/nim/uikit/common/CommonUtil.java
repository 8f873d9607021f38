package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Collection;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * The bit of a recent contact's tag that marks it as sticky (置顶); an empty recent contact
     * made sticky is created with this tag.
     */
    public static final long RECENT_TAG_STICKY = 1;

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isStickyTagSet(RecentContact recent) {
        return (recent.getTag() & RECENT_TAG_STICKY) == RECENT_TAG_STICKY;
    }

    /**
     * Sets the sticky bit; the change is kept once the caller updates the recent contact.
     */
    public static void addStickyTag(RecentContact recent) {
        recent.setTag(recent.getTag() | RECENT_TAG_STICKY);
    }

    public static void removeStickTag(RecentContact recent) {
        recent.setTag(recent.getTag() & ~RECENT_TAG_STICKY);
    }
}
