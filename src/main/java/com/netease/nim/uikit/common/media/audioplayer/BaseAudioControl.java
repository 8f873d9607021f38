package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * 音频播放控制: plays one {@link Playable} at a time with a MediaPlayer and tells its listener
 * when it is ready, how far it has got and when it ends. Everything runs on the main thread.
 *
 * @param <T> what the subclass plays, as {@link #getPlayingAudio()} gives it
 */
public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        /**
         * The file is prepared and playing has started.
         */
        void onAudioControllerReady(Playable playable);

        /**
         * Playing ended: finished, stopped, or the file couldn't be played.
         */
        void onEndPlay(Playable playable);

        /**
         * The position in milliseconds, about every half second while playing.
         */
        void updatePlayingProgress(Playable playable, long curPosition);
    }

    private static final long PROGRESS_INTERVAL = 500;

    protected final Context mContext;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    protected Playable currentPlayable;
    private MediaPlayer mediaPlayer;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || currentPlayable == null) {
                return;
            }
            if (audioControlListener != null) {
                audioControlListener.updatePlayingProgress(currentPlayable, mediaPlayer.getCurrentPosition());
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    protected BaseAudioControl(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * What is playing now, or null.
     */
    public abstract T getPlayingAudio();

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    /**
     * Moves the callbacks of what is playing to another listener (null for none).
     */
    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    /**
     * Plays through the earpiece instead of the loudspeaker.
     */
    protected abstract boolean isEarPhoneMode();

    /**
     * Stops what is playing and plays playable; the listener is told at once if the file can't
     * be played.
     */
    protected void startAudio(Playable playable, AudioControlListener listener) {
        stopAudio();
        currentPlayable = playable;
        audioControlListener = listener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioStreamType(isEarPhoneMode() ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            player.setDataSource(playable.getPath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mediaPlayer) {
                        onPlayEnd(true);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == mediaPlayer) {
                        onPlayEnd(false);
                    }
                    return true;
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            onPlayEnd(false);
            return;
        }
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        mHandler.post(progressTask);
    }

    /**
     * Stops what is playing, if anything, and tells its listener.
     */
    public void stopAudio() {
        if (currentPlayable != null) {
            onPlayEnd(false);
        }
    }

    private void onPlayEnd(boolean completed) {
        mHandler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        Playable ended = currentPlayable;
        currentPlayable = null;
        if (audioControlListener != null && ended != null) {
            audioControlListener.onEndPlay(ended);
        }
        onPlayEnded(ended, completed);
    }

    /**
     * Called after the listener heard of the end; completed when the file played to its end.
     */
    protected void onPlayEnded(Playable playable, boolean completed) {
    }
}
