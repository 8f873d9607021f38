/*
 * Renders a shared chat-room card in a conversation and joins that room on tap. bindContentView
 * caches the message's ChatRoomAttachment in roomAttachment, which onItemClick later reads for the
 * room id, name and type. Type 1 joins at once with an empty password; any other type first opens
 * JoinChatRoomPwdDialog and joins with what the user enters. joinRoomPost sends a GET to the join
 * endpoint with the saved authorization. On status 200 it opens ChatRoomActivity; otherwise it
 * shows the server message in the dialog or, with no dialog, in a toast.
 */
package com.alnoria.im.session.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.my.session.attachment.ChatRoomAttachment;
import com.garrano.lib.base.http.HttpBaseBean;
import com.garrano.lib.base.http.HttpManager;
import com.garrano.lib.base.http.HttpUrlManager;
import com.garrano.lib.base.http.MyRequestCallBack;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.SharedPreferencesUtils;
import com.garrano.lib.base.utils.ToastUtil;
import com.alnoria.MainActivity;
import com.alnoria.R;
import com.alnoria.im.chatroom.activity.ChatRoomActivity;
import com.alnoria.im.chatroom.dialog.JoinChatRoomPwdDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室
 */
public class ChatRoomShareViewHolder extends MsgViewHolderBase {

    private TextView mTvRooName;

    private ChatRoomAttachment roomAttachment;

    public ChatRoomShareViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        mTvRooName = (TextView) view.findViewById(R.id.tv_room_name);
    }

    @Override
    public void bindContentView() {
        if (message.getAttachment() == null) {
            return;
        }
        roomAttachment = (ChatRoomAttachment) message.getAttachment();
        mTvRooName.setText(roomAttachment.chatRoomName);

    }

    /**
     * Dialog from the latest click on a password-protected room, or null after a click on a public
     * room.
     */
    JoinChatRoomPwdDialog roomPwdDialog;

    @Override
    public void onItemClick() {
        super.onItemClick();

        if (roomAttachment.chatRoomType == 1) {//公开
            // Cleared so that joinRoomPost captures null and reports a refusal by toast, not
            // through a dialog left over from an earlier click.
            roomPwdDialog = null;
            joinRoomPost("",roomAttachment.chatRoomId);
        } else {//弹框输入密码
            roomPwdDialog = new JoinChatRoomPwdDialog(context);
            roomPwdDialog.setOnResultListener(new JoinChatRoomPwdDialog.OnResultListener() {
                @Override
                public void onPwd(String pwd) {

                    joinRoomPost(pwd,roomAttachment.chatRoomId);

                }
            });
            roomPwdDialog.show();

        }
    }


    /**
     * The URL is CHAT_ROOM_JOIN followed by roomId and, only when pwd is non-empty, "/" plus the
     * URL-encoded password; for example, room "42" with password "a b" gives CHAT_ROOM_JOIN +
     * "42/a%20b", while a public room gives CHAT_ROOM_JOIN + "42".
     */
    private void joinRoomPost(String pwd,String roomId) {
        String authorization = SharedPreferencesUtils.loadString("authorization");
        LogUtil.d("authorization loaded: " + !TextUtils.isEmpty(authorization));
        StringBuffer buffer = new StringBuffer();
        buffer.append(HttpUrlManager.CHAT_ROOM_JOIN);
        buffer.append(roomId);
        if(!TextUtils.isEmpty(pwd)){
            buffer.append("/");
            buffer.append(Uri.encode(pwd));
        }

        // Copied into finals so the async callback uses this call's attachment and dialog even if
        // a rebind or another click replaces the fields before the reply arrives.
        final ChatRoomAttachment attachment = roomAttachment;
        final JoinChatRoomPwdDialog pwdDialog = roomPwdDialog;
        Map<String, String> map = new HashMap<>();
        HttpManager.getInstance(authorization).sendGet(buffer.toString(), map, new MyRequestCallBack<HttpBaseBean>() {
            @Override
            public void onSuccess(HttpBaseBean result) {
                if (result.status == 200) {
                if(pwdDialog!=null){
                    pwdDialog.dismiss();
                }
                    // The room name and type passed on come from the attachment captured for this
                    // request.
                    ChatRoomActivity.start(MainActivity.context, roomId,attachment.chatRoomName,attachment.chatRoomType);
                } else if (pwdDialog != null) {
                    // A refused password keeps the dialog open and shows the server's reason in
                    // it, so the user can retry without tapping the card again.
                    pwdDialog.showWrongPwdTips(result.msg);
                } else {
                    ToastUtil.showToast(result.msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String failMsg) {

                // Transport-level failure: only a toast is shown, and any password dialog stays
                // open.
                ToastUtil.showToast(failMsg);
            }
        });
    }



    @Override
    public int getContentResId() {

        return R.layout.im_msg_item_room;
    }

    @Override
    protected int leftBackground() {

        return R.drawable.im_msg_shape_room_bg_left;
    }

    @Override
    protected int rightBackground() {

        return  R.drawable.im_msg_shape_room_bg_right;
    }
}
