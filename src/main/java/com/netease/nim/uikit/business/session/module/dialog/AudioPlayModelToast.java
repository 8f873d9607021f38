/*
 * Shows a short, centred custom toast that tells the user how a voice message will play: through
 * the earpiece, through the loudspeaker, or with a prompt to raise the volume. show picks the text
 * and icon from three inputs: the earphone-mode preference, the loudspeaker flag and the current
 * music-stream volume. showTips then inflates the tip layout, fills it and shows it.
 */
package com.netease.nim.uikit.business.session.module.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.preference.UserPreferences;

public class AudioPlayModelToast {

    /**
     * Defaults loudspeaker to true, so in normal mode this always shows the speaker tip.
     */
    public void show(Context context) {
        show(context, true);
    }

    public void show(Context context, boolean loudspeaker) {
        if (UserPreferences.isEarPhoneModeEnable()) {
            showTips(context, loudspeaker ? "听筒播放" : "听筒播放模式\n请贴近手机聆听", R.drawable.im_ic_audio_model_tips_ear);
        } else {
            // Volume is read from the music stream, and only in normal mode.
            int streamVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
            if (loudspeaker) {
                showTips(context, "扬声器播放", R.drawable.im_ic_audio_model_tips_normal);
            } else if (streamVolume <= 0) {
                showTips(context, "请调大音量后播放", R.drawable.im_ic_audio_model_tips_not);
            }
        }
    }

    /**
     * Inflates with a null parent, because the view is handed to the Toast rather than attached to
     * a layout.
     */
    private void showTips(Context context, String str, int logoResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_toast_audio_model_tips, null);
        // set the text in the view
        ImageView logoView = (ImageView) view.findViewById(R.id.iv_tips_icon);
        TextView tipsView = (TextView) view.findViewById(R.id.tv_tips_content);
        logoView.setImageResource(logoResId);
        tipsView.setText(str);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }
}
