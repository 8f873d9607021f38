package com.netease.nim.uikit.business.chatroom.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.audio.MessageAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl;
import com.netease.nim.uikit.common.media.audioplayer.Playable;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.my.event.RoomAudioMsgReadEvent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.dialog.CustomDialogItem;
import com.garrano.lib.base.widget.dialog.MyCustomAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat room audio message row. It keeps the player state, the unread dot and the voice-to-text
 * result in step with the message being bound, and stores the text result in the message's local
 * extension.
 */
public class ChatRoomMsgViewHolderAudio extends ChatRoomMsgViewHolderBase {

    /**
     * 点击后延迟播放语音的时间（毫秒）
     */
    public static final int CLICK_TO_PLAY_AUDIO_DELAY = 500;

    private TextView durationLabel;
    private View unreadIndicator;
    private ImageView animationView; // 动画
    boolean mIsReceived = true;
    private MessageAudioControl audioControl;

    View vVideoLeft, vVideoRight;

    //语音转文字
    View clTransResult;
    TextView mTvTransResult;
    ProgressBar progressBar;
    View clVoiceContent;
    View vTransStatus;
    TextView tvTransFinish;

    public ChatRoomMsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_audio;
    }

    @Override
    public void inflateContentView() {
        vVideoLeft = findViewById(R.id.video_msg_left);
        vVideoRight = findViewById(R.id.video_msg_right);
        initView();
        audioControl = MessageAudioControl.getInstance(context);
        LogUtil.d("inflateContentView:" + message.getUuid());
    }



    private void initView() {
        mIsReceived = isReceivedMessage();
        // isLeft forces the left-hand layout even for messages this side sent, so mIsReceived can
        // be true for an own message.
        if (isLeft) {
            mIsReceived = true;
        }
        LogUtil.d("mIsReceived:" + mIsReceived);
        LogUtil.d("isLeft:" + isLeft);
        // The layout holds two mirrored halves. Every later lookup goes through the chosen half,
        // so the fields always point at the visible one.
        View view = mIsReceived ? vVideoLeft : vVideoRight;

        vVideoLeft.setVisibility(mIsReceived ? View.VISIBLE : View.GONE);
        vVideoRight.setVisibility(mIsReceived ? View.GONE : View.VISIBLE);


        durationLabel = (TextView) (view.findViewById(R.id.message_item_audio_duration));
        clVoiceContent = view.findViewById(R.id.ll_voice_p);
        unreadIndicator = view.findViewById(R.id.message_item_audio_unread_indicator);
        animationView = (ImageView) view.findViewById(R.id.message_item_audio_playing_animation);

        clTransResult = view.findViewById(R.id.cl_voice_trans);
        mTvTransResult = view.findViewById(R.id.tv_voice_trans);
        progressBar = view.findViewById(R.id.progress_voice_trans);
        vTransStatus = view.findViewById(R.id.iv_voice_trans_status);
        tvTransFinish = view.findViewById(R.id.tv_voice_trans_finish);

        // No animation drawable is set until layoutByDirection picks one for the current side.
        animationView.setBackgroundResource(0);
    }

    @Override
    public void bindContentView() {
        // Order matters. layoutByDirection sets the animation drawable that controlPlaying then
        // starts or stops. refreshStatus runs after it, so its unread-dot decision is the one that
        // stays.
        layoutByDirection();
        controlPlaying();
        setVoiceTrans();
        refreshStatus();
        LogUtil.d("bindContentView:" + message.getUuid());

        // Set on every bind so the dialog reads the message currently shown by this recycled
        // holder.
        clTransResult.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTransDialog();
                return true;
            }
        });
    }

    @Override
    public void onItemClick() {
        // Incoming audio that is not fully downloaded cannot play. A download is only retried from
        // the fail or def states; while transferring, the click is ignored.
        if (audioControl == null) {
            return;
        }

        // 语音还没下载完成，点击无效
        if (message.getDirect() == MsgDirectionEnum.In
                && message.getAttachStatus() != AttachStatusEnum.transferred) {
            if (message.getAttachStatus() == AttachStatusEnum.fail
                    || message.getAttachStatus() == AttachStatusEnum.def) {
                NIMClient.getService(MsgService.class).downloadAttachment(message, false);
            }

            return;
        }

        // Only the dot is hidden here. The read event is posted once the player is ready.
        if (message.getStatus() != MsgStatusEnum.read) {
            unreadIndicator.setVisibility(View.GONE);
        }

        // stop() leaves a static frame as background, so the animated list must be restored before
        // playing.
        initPlayAnim();
        audioControl.startPlayAudioDelay(CLICK_TO_PLAY_AUDIO_DELAY, message, onPlayListener);
        // Auto-play of the next audio follows the disableAutoPlayNextAudio option.
        audioControl.setPlayNext(!NimUIKitImpl.getOptions().disableAutoPlayNextAudio, adapter, message);
    }


    private void layoutByDirection() {

        if (mIsReceived) {
            clVoiceContent.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
            durationLabel.setTextColor(Color.BLACK);
            // mIsReceived may be true for an own message, so the dot also requires a really
            // received message.
            if (message.getStatus() != MsgStatusEnum.read && isReceivedMessage()) {
                unreadIndicator.setVisibility(View.VISIBLE);
            } else {
                unreadIndicator.setVisibility(View.GONE);
            }
        } else {
            unreadIndicator.setVisibility(View.GONE);
            clVoiceContent.setBackgroundResource(NimUIKitImpl.getOptions().messageRightBackground);
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
            durationLabel.setTextColor(Color.WHITE);
        }
    }

    private void refreshStatus() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        MsgStatusEnum status = message.getStatus();
        AttachStatusEnum attachStatus = message.getAttachStatus();

        // The alert button is only touched when there is no local file. Otherwise its visibility
        // is left as it was.
        if (TextUtils.isEmpty(attachment.getPath())) {
            // 重发按钮
            if (attachStatus == AttachStatusEnum.fail ||
                    status == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }

        if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // The dot needs a received, fully downloaded, unread message, and the option must not
        // disable it.
        if (isReceivedMessage() && !NimUIKitImpl.getOptions().disableAudioPlayedStatusIcon
                && attachStatus == AttachStatusEnum.transferred
                && status != MsgStatusEnum.read) {
            unreadIndicator.setVisibility(View.VISIBLE);
        } else {
            unreadIndicator.setVisibility(View.GONE);
        }
    }

    // 根据是否正在播放，设置动画状态以及开关语音图标动画
    private void controlPlaying() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        long duration = attachment.getDuration();
        setAudioBubbleWidth(duration);
        // The tag records which message this recycled holder shows. Player callbacks compare
        // against it.
        durationLabel.setTag(message.getUuid());
        if (isMessagePlaying(audioControl, message)) {
            audioControl.changeAudioControlListener(onPlayListener);
            play();
        } else {
            // The shared listener is detached only if it belongs to this holder, so another row
            // that is playing keeps receiving updates.
            if (audioControl.getAudioControlListener() != null &&
                    audioControl.getAudioControlListener().equals(onPlayListener)) {
                audioControl.changeAudioControlListener(null);
            }
            updateTime(duration);
            stop();
        }
    }

    /**
     * 音频消息录音条最大宽度（全宽的60%）
     */
    public static int getAudioMaxEdge() {
        // Both edges scale with the shorter screen side. For example, with screenMin 1080, max is
        // 648 and min is 202.
        return (int) (0.6 * ScreenUtil.screenMin);
    }

    public static int getAudioMinEdge() {
        return (int) (0.1875 * ScreenUtil.screenMin);
    }

    /**
     * 根据语音时长设置气泡的宽度值。
     */
    private void setAudioBubbleWidth(long duration) {
        int viewWidth = calculateBubbleWidth(TimeUtil.getSecondsByMilliseconds(duration),
                NimUIKitImpl.getOptions().audioRecordMaxTime);
        ViewGroup.LayoutParams layoutParams = clVoiceContent.getLayoutParams();
        layoutParams.width = viewWidth;
        clVoiceContent.setLayoutParams(layoutParams);
    }

    // 根据语音时长计算气泡宽度
    // 计算公式：y=(2/π)*arctan(x/10)
    private int calculateBubbleWidth(long second, int audioRecordMaxTime) {
        int audioMaxEdge = getAudioMaxEdge();
        int audioMinEdge = getAudioMinEdge();
        int width = 0;
        if (second <= 0) {
            width = audioMinEdge;
        } else if (second > 0 && second <= audioRecordMaxTime) {
            width = (int) ((double) (audioMaxEdge - audioMinEdge) * 0.6366197723675814 * Math.atan(second / 10.0) + audioMinEdge);
        } else {
            width = audioMaxEdge;
        }
        // Clamp keeps the width within [min, max] whatever the inputs.
        if (width < audioMinEdge) {
            width = audioMinEdge;
        } else if (width > audioMaxEdge) {
            width = audioMaxEdge;
        }
        return width;
    }

    private void updateTime(long milliseconds) {
        long duration = TimeUtil.getSecondsByMilliseconds(milliseconds);
        // A negative duration shows an empty label; otherwise the seconds are shown with a
        // trailing ".
        if (duration >= 0) {
            durationLabel.setText(duration + "\"");
        } else {
            durationLabel.setText("");
        }
    }

    protected boolean isMessagePlaying(MessageAudioControl audioControl, IMMessage message) {
        // True only when the player's current item is this message.
        return audioControl.getPlayingAudio() != null && audioControl.getPlayingAudio().isTheSame(message);
    }

    private void play() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) animationView.getBackground()).start();
        }
    }

    private void stop() {
        if (animationView.getBackground() instanceof AnimationDrawable) {
            ((AnimationDrawable) animationView.getBackground()).stop();
            endPlayAnim();
        }
    }

    /**
     * Bubble backgrounds for this type go on clVoiceContent in layoutByDirection.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * 语音播放监听器
     */
    private BaseAudioControl.AudioControlListener onPlayListener = new BaseAudioControl.AudioControlListener() {

        @Override
        public void updatePlayingProgress(Playable item, long currentPosition) {
            if (!isTheSame(message.getUuid())) {
                return;
            }

            // Positions beyond the item's duration are ignored so the label never exceeds the
            // total.
            if (currentPosition > item.getDuration()) {
                return;
            }

            updateTime(currentPosition);
        }

        @Override
        public void onAudioControllerReady(Playable item) {
            // audio资源准备完毕之后再开启动画
            if (!isTheSame(message.getUuid())) {
                return;
            }

            // 通知该语音消息已读
            EventBus.getDefault().post(new RoomAudioMsgReadEvent(message.getUuid()));

            play();
        }

        @Override
        public void onEndPlay(Playable item) {
            if (!isTheSame(message.getUuid())) {
                return;
            }
            // When playback ends, the label goes back to the full length.
            updateTime(item.getDuration());
            stop();
        }
    };

    // 默认是无转换状态
    private final int STATUS_NORMAL = 0;
    // 转换中
    private final int STATUS_TRANSING = 1;
    // 转换成功
    private final int STATUS_SUCCESS = 2;
    // 转换失败
    private final int STATUS_FAIL = -1;

    private void initPlayAnim() {
        if (isReceivedMessage() || isLeft) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left);
        } else {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right);
        }
    }

    private void endPlayAnim() {
        if (isReceivedMessage() || isLeft) {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_left_3);
        } else {
            animationView.setBackgroundResource(R.drawable.nim_audio_animation_list_right_3);
        }
    }


    private boolean isTheSame(String uuid) {
        String tag = durationLabel.getTag().toString();
        // False for an empty uuid or when it differs from the tag set in controlPlaying.
        return !(TextUtils.isEmpty(uuid) || !uuid.equals(tag));
    }


    /**
     * Rebuilds the voice-to-text area from the local extension. "isHide" wins over any status.
     */
    private void setVoiceTrans() {
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }

        Integer voidTransStatus = 0;
        if (localExtension.get("voidTransStatus") != null) {
            voidTransStatus = (Integer) localExtension.get("voidTransStatus");
        }

        boolean isHide = false;
        if (localExtension.get("isHide") != null) {
            isHide = (boolean) localExtension.get("isHide");
        }

        // Recycled views may keep an older message's state, so everything is reset before the
        // status is applied.
        progressBar.setVisibility(View.GONE);
        vTransStatus.setVisibility(View.GONE);
        vTransStatus.setVisibility(View.GONE);
        tvTransFinish.setVisibility(View.GONE);

        if (isHide) {
            clTransResult.setVisibility(View.GONE);
            return;
        }

        if (voidTransStatus == STATUS_NORMAL) {
            clTransResult.setVisibility(View.GONE);
        } else if (STATUS_TRANSING == voidTransStatus) {
            mTvTransResult.setVisibility(View.VISIBLE);
            mTvTransResult.setText("");
            clTransResult.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.VISIBLE);
            // Each bind while the status is still "transing" issues a new request until a result
            // is stored.
            startTrans();

        } else if (STATUS_SUCCESS == voidTransStatus) {
            String voidTransResult = (String) localExtension.get("voidTransResult");
            mTvTransResult.setVisibility(View.VISIBLE);
            mTvTransResult.setText(voidTransResult);
            clTransResult.setVisibility(View.VISIBLE);

            vTransStatus.setVisibility(View.VISIBLE);
            tvTransFinish.setVisibility(View.VISIBLE);
            tvTransFinish.setText("转换完成");

        } else if (STATUS_FAIL == voidTransStatus) {
            mTvTransResult.setVisibility(View.VISIBLE);
            mTvTransResult.setText("失败");
            clTransResult.setVisibility(View.VISIBLE);

            vTransStatus.setVisibility(View.VISIBLE);
            tvTransFinish.setVisibility(View.VISIBLE);
            tvTransFinish.setText("转换失败");
        } else {
            clTransResult.setVisibility(View.GONE);
        }
    }


    //开始转换语音
    public void startTrans() {
        AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
        final String fileGuid = audioAttachment.getUrl();
        final String mimeType = audioAttachment.getPath();
        final long duration = audioAttachment.getDuration();
        // Each callback stores its outcome through setTransStatus, which persists it and redraws.
        NIMClient.getService(MsgService.class).transVoiceToTextEnableForce(fileGuid, mimeType, duration, "nim_default_im", false).setCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String param) {
                if (TextUtils.isEmpty(param)) {
                    // An empty success becomes an ellipsis, so the result text shown and offered
                    // for copying is never blank.
                    param = "……";
                }
                setTransStatus(STATUS_SUCCESS, param);
            }

            @Override
            public void onFailed(int code) {
                setTransStatus(STATUS_FAIL, "");
            }

            @Override
            public void onException(Throwable exception) {
                setTransStatus(STATUS_FAIL, "");
            }
        });
    }

    //设置转换的结果
    private void setTransStatus(int status, String result) {
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<>();
        }
        localExtension.put("voidTransStatus", status);
        localExtension.put("voidTransResult", result);
        message.setLocalExtension(localExtension);
        NIMClient.getService(MsgService.class).updateIMMessage(message);
        setVoiceTrans();
    }

    //查看转换后的文字弹框
    private void showTransDialog() {
        final Context context = clTransResult.getContext();
        MyCustomAlertDialog dialog = new MyCustomAlertDialog(context);

        final Map extension = message.getLocalExtension();
        if (extension == null) {
            return;
        }
        if (extension.get("voidTransStatus") == null || extension.get("voidTransResult") == null) {
            return;
        }
        int voidTransStatus = (int) extension.get("voidTransStatus");
        final String voidTransResult = (String) extension.get("voidTransResult");

        // The dialog only opens for a successful, non-empty result.
        if (STATUS_SUCCESS != voidTransStatus || TextUtils.isEmpty(voidTransResult)) {
            return;
        }

        CustomDialogItem itemCopyView = new CustomDialogItem()
                .setTitle("复制")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        ClipboardUtil.clipboardCopyText(context, voidTransResult);
                    }
                });
        CustomDialogItem itemView = new CustomDialogItem()
                .setTitle("收起文字")
                .setItemClick(new CustomDialogItem.ItemClick() {
                    @Override
                    public void onClick() {
                        // Persisted on the message. Nothing in this class clears it, so the text
                        // stays collapsed for this message.
                        extension.put("isHide", true);
                        message.setLocalExtension(extension);
                        NIMClient.getService(MsgService.class).updateIMMessage(message);
                        setVoiceTrans();
                    }
                });
        dialog.addItem(itemCopyView);
        dialog.addItem(itemView);

        dialog.show();

    }

}
