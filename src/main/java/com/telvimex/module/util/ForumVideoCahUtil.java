package com.telvimex.module.util;

import android.content.Context;

import java.io.File;

/**
 * 论坛视频的播放缓存目录。
 */
public class ForumVideoCahUtil {

    /**
     * The folder that the forum's video cache keeps its files in, under the app's external cache
     * directory (its cache directory when there is no external storage). Created if missing.
     */
    public static File getIndividualCacheDirectory(Context context) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, "forum-video-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes every cached forum video, complete or partly downloaded. The folder stays.
     */
    public static void clearVideo(Context context) {
        File[] files = getIndividualCacheDirectory(context).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
