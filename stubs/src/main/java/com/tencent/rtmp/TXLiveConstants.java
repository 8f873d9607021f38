// Stand-in for Tencent LiteAV's TXLiveConstants (the player SDK decodes with native libraries that can't run here), written from the app's calls.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    /** Playback starts, on startPlay and on each resume. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    /** Progress tick; its bundle carries the three EVT_* values in milliseconds. */
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;

    public static final String EVT_PLAYABLE_DURATION_MS = "EVT_PLAYABLE_DURATION_MS";
    public static final String EVT_PLAY_PROGRESS_MS = "EVT_PLAY_PROGRESS_MS";
    public static final String EVT_PLAY_DURATION_MS = "EVT_PLAY_DURATION_MS";
}
