/*
 * Plays the call ringtone once through the speakerphone. Each play call switches audio to
 * communication mode and replaces any earlier sound pool, then starts the clip once it has loaded.
 */
package com.netease.nim;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.netease.nim.avchatkit.R;

public class AudioManagerUtil {

    public static AudioManagerUtil instance;

    /**
     * Static, so a pool made through one instance is still released by the next play call, even
     * though getInstance builds a new object on every call.
     */
    private static SoundPool soundPool;

    public static AudioManagerUtil getInstance() {
        synchronized (AudioManagerUtil.class) {
            instance = new AudioManagerUtil();
        }
        return instance;
    }

    public void play(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        audioManager.setMicrophoneMute(false);
        audioManager.setSpeakerphoneOn(true);
        int audioId;  //音效ID
        if (soundPool != null) {
            // Releasing first keeps a single live pool, so repeated calls do not stack ringtones.
            soundPool.release();
        }
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);  //创建SoundPool对象
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // Loading is asynchronous, so playback waits for this callback, and status 0 means
                // the load succeeded; play uses full volume on both channels and loop 0, so the
                // clip sounds once.
                if (status == 0) {
                    pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            }
        });
        audioId = soundPool.load(context, R.raw.avchat_ring, 5);  //载入音频流，返回一个soundID（int类型）

    }

}
