/*
 * Shows a player for the audio file attached to one IM file message and lets the user forward it
 * or open it in another app. initView reads the message, prepares a MediaPlayer once only to learn
 * the duration, and then calls playMp3; playMp3 re-prepares asynchronously, and onPrepared starts
 * playback and the once-a-second timeRunnable that moves the seek bar and time text. The click
 * handler, the player listeners, the seek bar callbacks and timeRunnable all read and write the
 * shared playState, which drives the play/stop icon toggle. onResume releases the player and
 * builds a new one, onPause pauses it and onDestroy releases it. Forward picks returned through
 * onActivityResult go to doForwardMessage, which either sends the message or stores it locally as
 * failed, then posts the result on EventBus.
 */
package com.netease.nim.uikit.my.file.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.contact.ImSessionContactActivity;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.utils.FileMessageUtil;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.ui.BaseActivity;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.ToastUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileMp3PlayActivity extends BaseActivity {


    /**
     * onActivityResult checks these request codes to choose between a P2P and a Team session for
     * the forward.
     */
    public final static int REQUEST_CODE_FORWARD_PERSON = 1;
    public final static int REQUEST_CODE_FORWARD_TEAM = 2;

    IMMessage mMessage;
    TextView mTvTimeProgress;
    TextView mTvTimeTotal;
    TextView mTvMp3Name;
    SeekBar seekbar;
    ImageView ivPlayVideo;

    /**
     * Duration in whole seconds and also the seek bar maximum; for example, getDuration() of
     * 185400 ms gives 185.
     */
    int videoLength = 0;
    String mp3Path;
    FileAttachment fileAttachment;
    private MediaPlayer mediaPlayer;

    private static final int PLAY_STATE_PLAYING = 1;
    private static final int PLAY_STATE_STOP = 2;
    private static final int PLAY_STATE_PAUSE = 3;
    /**
     * The player starts out stopped; the click handler and the seek bar release branch on this
     * value.
     */
    private int playState = PLAY_STATE_STOP;
    private Handler handlerTimes = new Handler();
    /**
     * True while the user drags the seek bar, so that timeRunnable does not move the thumb back
     * under the finger.
     */
    private boolean isChanging = false;
    /**
     * Millisecond position set when a drag ends while playback is stopped; onPrepared seeks to it
     * and then clears it to 0.
     */
    private int pendingSeekMs = 0;

    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent(context, FileMp3PlayActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_mp3_play;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The message must arrive under the "message" extra, as start() puts it, and its
        // attachment must be a FileAttachment or the cast throws.
        mMessage = (IMMessage) getIntent().getSerializableExtra("message");
        fileAttachment = (FileAttachment) mMessage.getAttachment();
        mTvTimeProgress = findViewById(R.id.tv_time_progress);
        mTvTimeTotal = findViewById(R.id.tv_time_total);
        mTvMp3Name = findViewById(R.id.tv_mp3_name);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new MySeekbar());
        ivPlayVideo = findViewById(R.id.iv_play_video);
        View backView = findViewById(R.id.iv_back);
        View moreView = findViewById(R.id.iv_more);

        mTvMp3Name.setText(fileAttachment.getDisplayName());

        mp3Path = AttachmentStore.isFileExist2(mMessage);
        // This synchronous prepare only reads the duration; if it throws IOException, videoLength
        // stays 0 and the total time and seek bar maximum are never set.
        mediaPlayer = new MediaPlayer();
        try {

            mediaPlayer.setDataSource(mp3Path);
            mediaPlayer.prepare();
            videoLength = mediaPlayer.getDuration() / 1000;
            seekbar.setMax(videoLength);
            mTvTimeTotal.setText(TimeUtil.secToTime(videoLength));
        } catch (IOException e) {
            e.printStackTrace();
        }

        addClickListenerNormal(ivPlayVideo);
        addClickListener(backView);
        addClickListener(moreView);
        // playMp3 resets the player, so the prepared state from above is dropped and the source is
        // prepared again asynchronously.
        playMp3();
    }

    @Override
    public void getData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume releases the current player and starts a new one, so playback restarts from
        // the beginning unless pendingSeekMs is set.
        stopMediaPlayer();
        mediaPlayer = new MediaPlayer();
        playMp3();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopMediaPlayer();
    }

    @Override
    public void onMyViewClick(@NotNull View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_more) {
            showWatchPictureAction();
        } else if (v.getId() == R.id.iv_play_video) {
            LogUtil.d("playState:" + playState);
            // A paused player is resumed and a playing one is paused; a stopped one, for example
            // after completion or an error, is reloaded through playMp3.
            if (playState == PLAY_STATE_PAUSE) {
                setPlayIcon(true);
                resumeVideo();
            } else if (playState == PLAY_STATE_PLAYING) {
                setPlayIcon(false);
                pauseVideo();
            } else if (playState == PLAY_STATE_STOP) {
                playState = PLAY_STATE_PLAYING;
                setPlayIcon(true);
                playMp3();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data intent is read only on RESULT_OK, and only the first returned account becomes
        // the target session.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
        if (CommonUtil.isEmpty(accounts)) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_FORWARD_PERSON:
                doForwardMessage(accounts.get(0), SessionTypeEnum.P2P);
                break;
            case REQUEST_CODE_FORWARD_TEAM:
                doForwardMessage(accounts.get(0), SessionTypeEnum.Team);
                break;
        }
    }

    private void doForwardMessage(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> messageList = new ArrayList<>();
        SendMessgeToListEvent event = new SendMessgeToListEvent();
        File file = new File(fileAttachment.getPath());
        LogUtil.d("doForwardMessage:" + videoLength);

        IMMessage message = MessageBuilder.createForwardMessage(mMessage, sessionId, sessionType);
        // When SessionUtil reports the target can't receive messages, the forward is saved locally
        // with fail status and no send is made; for P2P a local IsNoFriendAttachment tip follows
        // it.
        if (!SessionUtil.getIsCanSendMsg(sessionId, sessionType)) {
            messageList.add(message);
            message.setStatus(MsgStatusEnum.fail);
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
            if (sessionType == SessionTypeEnum.P2P) {
                IMMessage isNoFriendMessage = MessageBuilder.createCustomMessage(sessionId, sessionType, new IsNoFriendAttachment());
                isNoFriendMessage.setContent(" ");
                isNoFriendMessage.setStatus(MsgStatusEnum.success);
                CustomMessageConfig config = new CustomMessageConfig();
                // The tip message does not add to the session's unread count.
                config.enableUnreadCount = false;
                isNoFriendMessage.setConfig(config);
                NIMClient.getService(MsgService.class).saveMessageToLocal(isNoFriendMessage, false);
                messageList.add(isNoFriendMessage);

            }
        } else {
            messageList.add(message);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        }

        // Listeners get every message created here, either the sent forward or the failed forward
        // plus any tip.
        event.messageList = messageList;
        EventBus.getDefault().post(event);
        ToastUtil.showToast("已发送");

    }

    /**
     * Sets the stop icon first, stops and resets the player so setDataSource is legal again, and
     * returns without preparing if the source can't be set; prepareAsync then hands off to
     * onPrepared.
     */
    private void playMp3() {
        setPlayIcon(true);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(mp3Path);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        setMediaPlayerListener();
        mediaPlayer.prepareAsync();
    }

    /**
     * Nulling the field makes the null checks in pauseVideo, resumeVideo, timeRunnable and the
     * seek bar listener skip the released player.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Removing the ticker freezes the progress display while paused.
            handlerTimes.removeCallbacks(timeRunnable);
            playState = PLAY_STATE_PAUSE;
        }
    }

    protected void resumeVideo() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playState = PLAY_STATE_PLAYING;
            // Restarts the progress ticker, which then reschedules itself every second.
            handlerTimes.postDelayed(timeRunnable, 100);
        }
    }


    private void setMediaPlayerListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   // 播放结束
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marking the state as stopped makes the next play click or seek bar release
                // reload the file through playMp3, and the display is pinned to the full length.
                playState = PLAY_STATE_STOP;
                mTvTimeProgress.setText(TimeUtil.secToTime(videoLength));
                seekbar.setProgress(videoLength);
                handlerTimes.removeCallbacks(timeRunnable);
                setPlayIcon(false);
            }
        });


        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playState = PLAY_STATE_STOP;
                handlerTimes.removeCallbacks(timeRunnable);
                setPlayIcon(false);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }

        });

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The saved seek is applied before start, so playback resumes at the dragged
                // position, for example 42000 ms for a thumb at 42.
                if (pendingSeekMs > 0) {
                    mediaPlayer.seekTo(pendingSeekMs);
                    pendingSeekMs = 0;
                }
                mediaPlayer.start();
                handlerTimes.postDelayed(timeRunnable, 100);
            }
        });
    }


    /**
     * true shows the stop drawable, used while playing; false shows the play drawable.
     */
    private void setPlayIcon(boolean isPlay) {
        ivPlayVideo.setImageResource(isPlay ? R.drawable.im_msg_video_mini_stop : R.drawable.im_msg_video_mini_play);
    }

    /**
     * Runs every 1000 ms and stops rescheduling itself once the player is gone or not playing, or
     * when the duration is unknown (videoLength 0).
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            playState = PLAY_STATE_PLAYING;
            if (videoLength <= 0) {
                return;
            }
            if (!isChanging) {// 用户不在拖动
                // The position in ms is turned into seconds so it matches the seek bar's unit and
                // videoLength.
                long playTime = TimeUtil.getSecondsByMilliseconds(mediaPlayer.getCurrentPosition());
                seekbar.setProgress((int) playTime);
                mTvTimeProgress.setText(TimeUtil.secToTime((int) playTime));
            }
            handlerTimes.postDelayed(this, 1000);
        }
    };

    /**
     * Seek bar progress is in seconds; a drag pauses playback and releasing seeks to progress ×
     * 1000 ms.
     */
    private class MySeekbar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires both for user drags and for timeRunnable's setProgress, so the label follows
            // either source.
            mTvTimeProgress.setText(TimeUtil.secToTime(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // pauseVideo changes playState only if audio is actually playing, so a stopped player
            // stays in the stopped state through the drag.
            pauseVideo();
            isChanging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null) {
                isChanging = false;
            }
            // A player paused by the drag is resumed and then seeks below; a stopped one is
            // reloaded and seeks in onPrepared through pendingSeekMs instead, so it returns early.
            if (playState == PLAY_STATE_PAUSE) {
                resumeVideo();
            } else if (playState == PLAY_STATE_STOP) {
                pendingSeekMs = seekbar.getProgress() * 1000;
                playMp3();
                return;
            }

            mediaPlayer.seekTo(seekbar.getProgress() * 1000);
        }
    }

    /**
     * Offers two actions: forward opens the contact picker with this message, and the other opens
     * mp3Path in an outside app under the attachment's display name.
     */
    protected void showWatchPictureAction() {
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(this);
        CustomDialogItem item = new CustomDialogItem().setTitle("转发")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        ImSessionContactActivity.start(mContext, mMessage);
                    }
                });

        CustomDialogItem item1 = new CustomDialogItem().setTitle("用其它应用打开")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        FileMessageUtil.openFileSystem(mContext,mp3Path, fileAttachment.getDisplayName());
                    }
                });

        dialog.addItem(item);
        dialog.addItem(item1);
        dialog.show();
    }
}
