/*
 * Keeps one player for chat audio messages on top of BaseAudioControl. startPlayAudioDelay
 * schedules a play on the base class's handler. The delayed runnable calls play, which wraps the
 * message's audio file in a MessageAudio and hands it to startAudio. The onPlayEnded override may
 * then start the next message. Chaining needs setPlayNext to be called first with the list's
 * adapter and the message being started, because only that anchor message chains.
 */
package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

/**
 * 语音消息播放: plays audio messages one at a time. Starting the message that is playing stops
 * it. With play-next on, a finished received message is followed by the next unread, downloaded,
 * received audio message of the list.
 */
public class MessageAudioControl extends BaseAudioControl<IMMessage> {

    /**
     * Created with the first Context passed in; later calls return it and ignore their context.
     */
    private static MessageAudioControl instance;

    private boolean playNext;
    private BaseMultiItemFetchLoadAdapter adapter;
    private IMMessage playNextAnchor;

    /**
     * pendingMessage is cleared before play, so a second run of this runnable does nothing;
     * pendingListener is kept.
     */
    private final Runnable pendingStart = new Runnable() {
        @Override
        public void run() {
            if (pendingMessage != null) {
                IMMessage message = pendingMessage;
                pendingMessage = null;
                play(message, pendingListener);
            }
        }
    };
    private IMMessage pendingMessage;
    private AudioControlListener pendingListener;

    private MessageAudioControl(Context context) {
        super(context);
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    /**
     * Plays message after delay milliseconds, telling listener; if message is what is playing, it
     * is stopped at once instead.
     */
    public void startPlayAudioDelay(long delay, IMMessage message, AudioControlListener listener) {
        // Cancelling the queued start and dropping the pending message means only the latest call
        // within the delay plays.
        mHandler.removeCallbacks(pendingStart);
        pendingMessage = null;
        IMMessage playing = getPlayingAudio();
        // Starting the message that is playing stops it, and nothing is queued.
        if (playing != null && playing.isTheSame(message)) {
            stopAudio();
            return;
        }
        pendingMessage = message;
        pendingListener = listener;
        mHandler.postDelayed(pendingStart, delay);
    }

    /**
     * Whether, when message finishes, the next unread received audio message in adapter's data
     * plays.
     */
    public void setPlayNext(boolean playNext, BaseMultiItemFetchLoadAdapter adapter, IMMessage message) {
        this.playNext = playNext;
        this.adapter = adapter;
        this.playNextAnchor = message;
    }

    @Override
    public IMMessage getPlayingAudio() {
        // Null when nothing plays or when the current playable is not one built by play.
        return currentPlayable instanceof MessageAudio ? ((MessageAudio) currentPlayable).message : null;
    }

    @Override
    protected boolean isEarPhoneMode() {
        return UserPreferences.isEarPhoneModeEnable();
    }

    private void play(IMMessage message, AudioControlListener listener) {
        // Messages without an audio attachment are ignored without any callback.
        if (!(message.getAttachment() instanceof AudioAttachment)) {
            return;
        }
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        String path = attachment.getPath();
        // An empty path or one that is not an existing file falls back to the save path.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            path = attachment.getPathForSave();
        }
        // Received messages become read as they start, so findNextUnreadAudio skips them from then
        // on.
        if (message.getDirect() == MsgDirectionEnum.In && message.getStatus() != MsgStatusEnum.read) {
            message.setStatus(MsgStatusEnum.read);
        }
        startAudio(new MessageAudio(message, path, attachment.getDuration()), listener);
    }

    @Override
    protected void onPlayEnded(Playable playable, boolean completed) {
        // Only a completed play chains; it also needs play-next on and an adapter set.
        if (!completed || !playNext || adapter == null || !(playable instanceof MessageAudio)) {
            return;
        }
        IMMessage ended = ((MessageAudio) playable).message;
        // Sent messages never chain, nor does any message other than the anchor.
        if (playNextAnchor == null || !playNextAnchor.isTheSame(ended) || ended.getDirect() != MsgDirectionEnum.In) {
            return;
        }
        IMMessage next = findNextUnreadAudio(adapter.getData(), ended);
        if (next == null) {
            return;
        }
        // Moving the anchor to next lets its own end chain again, through every following unread
        // message.
        playNextAnchor = next;
        // The holder that shows next takes over the callbacks when the list binds it again.
        play(next, null);
        // Rebinding the list shows the new read and playing states.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first received, downloaded, unread audio message after after. For example, with
     * data [A, text B, unread downloaded audio C] and after A, it returns C. If after is not in
     * data, it returns null.
     */
    private static IMMessage findNextUnreadAudio(List<?> data, IMMessage after) {
        if (data == null) {
            return null;
        }
        boolean found = false;
        for (Object item : data) {
            if (!(item instanceof IMMessage)) {
                continue;
            }
            IMMessage message = (IMMessage) item;
            if (!found) {
                found = message.isTheSame(after);
            } else if (message.getAttachment() instanceof AudioAttachment
                    && message.getDirect() == MsgDirectionEnum.In
                    && message.getAttachStatus() == AttachStatusEnum.transferred
                    && message.getStatus() != MsgStatusEnum.read) {
                return message;
            }
        }
        return null;
    }

    private static class MessageAudio implements Playable {
        final IMMessage message;
        final String path;
        final long duration;

        MessageAudio(IMMessage message, String path, long duration) {
            this.message = message;
            this.path = path;
            this.duration = duration;
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public String getPath() {
            return path;
        }
    }
}
