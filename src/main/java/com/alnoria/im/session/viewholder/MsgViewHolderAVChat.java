/*
 * Displays an audio or video call record and redials on tap. bindContentView skips messages
 * without an attachment. layoutByDirection then picks the left or right icon and the label colour
 * by whether the message was received, and refreshContent sets the label from the call state.
 * onItemClick refuses to dial during an ongoing call. When the peer is no longer a friend, it
 * saves a local notice message and posts it over EventBus instead of calling; otherwise a P2P
 * session starts an outgoing call of the same type.
 */
package com.alnoria.im.session.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.ImAVChatProfile;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.my.event.SendMessgeToListEvent;
import com.netease.nim.uikit.my.session.IsNoFriendAttachment;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 音视频通话记录
 */
public class MsgViewHolderAVChat extends MsgViewHolderBase {

    private TextView statusLabel;

    private ImageView typeImageRight;

    private ImageView typeImageLeft;

    public MsgViewHolderAVChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        typeImageLeft = findViewById(R.id.message_item_avchat_type_img_left);
        statusLabel = findViewById(R.id.message_item_avchat_state);
        typeImageRight = findViewById(R.id.message_item_avchat_type_img_right);
    }

    @Override
    public void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        layoutByDirection();

        refreshContent();
    }

    /**
     * Received records use the left icon and black text, and sent ones use the right icon and
     * white text. Any type other than AUDIO gets the video icon.
     */
    private void layoutByDirection() {

        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();

        if(isReceivedMessage()){
            if(attachment.getType()==AVChatType.AUDIO){
                typeImageLeft.setImageResource(R.drawable.avchat_left_type_audio);
            }else{
                typeImageLeft.setImageResource(R.drawable.avchat_left_type_video);
            }

            typeImageLeft.setVisibility(View.VISIBLE);
            typeImageRight.setVisibility(View.GONE);

            statusLabel.setTextColor(context.getResources().getColor(R.color.c_000));
        }else{

            if(attachment.getType()==AVChatType.AUDIO){
                typeImageRight.setImageResource(R.drawable.avchat_right_type_audio);
            }else{
                typeImageRight.setImageResource(R.drawable.avchat_right_type_video);
            }

            typeImageLeft.setVisibility(View.GONE);
            typeImageRight.setVisibility(View.VISIBLE);

            statusLabel.setTextColor(Color.WHITE);
        }
    }

    /**
     * States not named in the switch leave the label as the empty string.
     */
    private void refreshContent() {
        String text = "";
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();

        switch (attachment.getState()) {

            case Success:
                // The attachment's duration is formatted by TimeUtil.secToTime after a fixed
                // call-duration prefix.
                text = "通话时长  " + TimeUtil.secToTime(attachment.getDuration());
                break;
            case Missed:
                text = context.getString(R.string.avchat_no_pick_up);
                break;
            case Rejected: {
                // An incoming record uses the avchat_has_reject text and an outgoing one uses
                // avchat_be_rejected, so each side gets its own wording for the same rejected
                // call.
                int strId = message.getDirect() == MsgDirectionEnum.In ? R.string.avchat_has_reject : R.string.avchat_be_rejected;
                text = context.getString(strId);
            }
            break;
            case Canceled:
                text = context.getString(R.string.avchat_cancel);
                break;
        }
        statusLabel.setText(text);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();

        if (message == null) {
            return;
        }

        // The process-wide flag in ImAVChatProfile stops a second call from being started while
        // one is active.
        if(ImAVChatProfile.isAVChatting){
            ToastUtil.showToast("正在通话中");
            return;
        }

        if (!(SessionUtil.getIsMyFriend(message.getSessionId()))) {
            ToastUtil.showToast("对方已经不是你的好友，请重新添加好友");

            // The friend check uses the session id, which in a P2P session is the peer's account.
            IsNoFriendAttachment attachment=new IsNoFriendAttachment();
            IMMessage imMessage = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), attachment);
            imMessage.setContent(" ");
            // Marked success so the local notice displays as a delivered message rather than as
            // pending or failed.
            imMessage.setStatus(MsgStatusEnum.success);
            //设置消息未读数不自增
            CustomMessageConfig config = new CustomMessageConfig();
            // With unread counting disabled, the notice does not raise the conversation's unread
            // badge.
            config.enableUnreadCount = false;
            imMessage.setConfig(config);
            // 在保存到本地时会skip对话列表的时间更新
            SendMessgeToListEvent event = new SendMessgeToListEvent();

            List<IMMessage> list = new ArrayList<>();
            list.add(imMessage);
            event.messageList = list;
            // Stored only in the local database and never sent to the peer; the false argument
            // turns off the SDK's observer notification for this save.
            NIMClient.getService(MsgService.class).saveMessageToLocal(imMessage, false);

            // Because the save itself notifies no one, this event is what places the new notice
            // into the visible message list.
            EventBus.getDefault().post(event);

        } else {
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();

        // Only P2P sessions redial; a tap on a record in any other session type does nothing
        // further.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            // Calls the same peer with the same call type, converted by getValue, and uses the
            // peer's display name from UserInfoHelper.
            AVChatKit.outgoingCall(context, message.getSessionId(), UserInfoHelper.getUserDisplayName(message.getSessionId()), attachment.getType().getValue(), 1);
        }

        }
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_avchat;
    }
}
