package com.netease.nim.uikit.common.media.audioplayer;

/**
 * 可播放的音频
 */
public interface Playable {

    /**
     * Length in milliseconds.
     */
    long getDuration();

    /**
     * The audio file on this device.
     */
    String getPath();
}
