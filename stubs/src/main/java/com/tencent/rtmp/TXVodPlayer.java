// Stand-in for Tencent LiteAV's TXVodPlayer (the player SDK decodes with native libraries that can't run here), written from the app's calls.
package com.tencent.rtmp;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * A player that decodes nothing but keeps the clock of a playback: for the file or address it is
 * given it reports loading and begin, a progress tick every {@value #TICK_MS} ms (position,
 * duration and playable duration in milliseconds) and the end, on the main thread. The duration
 * of a local file is read with MediaMetadataRetriever; when that gives none, and for network
 * addresses, it is {@value #DEFAULT_DURATION_MS} ms. A local file that doesn't exist reports
 * loading only and doesn't play. resume() after the end plays again from the start.
 */
public class TXVodPlayer {
    static final long TICK_MS = 500;
    static final int DEFAULT_DURATION_MS = 15000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private boolean started;
    private boolean playing;
    private int durationMs;
    private long positionMs;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            advance();
            if (positionMs >= durationMs) {
                progress();
                playing = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_END, progressBundle());
            } else {
                handler.postDelayed(this, TICK_MS);
                progress();
            }
        }
    };

    public TXVodPlayer(Context context) {
    }

    public void setRenderMode(int mode) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    public void setMute(boolean mute) {
    }

    public void setRequestAudioFocus(boolean request) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    /** Returns 0, or -1 for a local file that doesn't exist. */
    public int startPlay(String url) {
        stopPlay(true);
        final String path = localPath(url);
        final boolean missing = path != null && !new File(path).isFile();
        durationMs = path == null || missing ? DEFAULT_DURATION_MS : readDuration(path);
        started = !missing;
        playing = started;
        lastTick = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                event(TXLiveConstants.PLAY_EVT_PLAY_LOADING, new Bundle());
                if (playing) {
                    begin();
                }
            }
        });
        return missing ? -1 : 0;
    }

    public void pause() {
        if (playing) {
            advance();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (started && !playing) {
            if (positionMs >= durationMs) {
                positionMs = 0;
            }
            play();
        }
    }

    /** Seeks to a time in seconds. */
    public void seek(int seconds) {
        advance();
        positionMs = Math.max(0, Math.min(durationMs, seconds * 1000L));
    }

    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacksAndMessages(null);
        started = false;
        playing = false;
        positionMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Duration in seconds, 0 before a playback starts. */
    public float getDuration() {
        return started ? durationMs / 1000f : 0;
    }

    private void play() {
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        begin();
    }

    private void begin() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
        event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        if (playing) {
            positionMs = Math.min(durationMs, positionMs + now - lastTick);
        }
        lastTick = now;
    }

    private void progress() {
        event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, progressBundle());
    }

    private Bundle progressBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) positionMs);
        bundle.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, durationMs);
        bundle.putInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS, durationMs);
        return bundle;
    }

    private void event(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayEvent(this, event, bundle);
        }
    }

    /** The file path of a local address, null for a network address. */
    private static String localPath(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            return url;
        }
        return "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null && Integer.parseInt(duration) > 0) {
                return Integer.parseInt(duration);
            }
        } catch (RuntimeException e) {
            // not a media file this retriever can read: the default below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release has nothing to free after a failed setDataSource
            }
        }
        return DEFAULT_DURATION_MS;
    }
}
