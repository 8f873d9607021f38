package com.garrano.lib.base.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;

/**
 * 视频工具
 */
public class VideoUtil {

    /**
     * A player prepared with the video file, to read its duration (ms) and size; null when the
     * file can't be played. The caller releases it.
     */
    public static MediaPlayer getVideoMediaPlayer(Context context, File file) {
        if (file == null || !file.exists()) return null;
        return MediaPlayer.create(context, Uri.fromFile(file));
    }
}
