/*
 * Input-panel action that sends a contact's card. A tap first checks friendship in one-to-one
 * chats, then opens a single-choice contact picker with this action's request code. The first
 * account returned is shown in a confirm dialog. On agreement, the account's user info is packed
 * into a ContactCardAttachment and sent as a custom message, built for a chat room or for the
 * current session type.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectOption;
import com.netease.nim.uikit.my.session.attachment.ContactCardAttachment;
import com.netease.nim.uikit.my.ui.MySelectOption;
import com.netease.nim.uikit.my.ui.activity.ContactActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.util.ArrayList;

public class ContactCardAction extends BaseAction {
    public ContactCardAction() {
        super(R.drawable.im_msg_action_contact, R.string.input_panel_contact_card);
        // onActivityResult matches returned results against this code.
        this.rqCode = ActionRqCode.RQ_CONTACT;
    }

    @Override
    public void onClick() {
        // In one-to-one chats, a card can be sent only to a friend. Otherwise a dialog explains
        // this and the picker is not opened.
        if (getSessionType() == SessionTypeEnum.P2P && !SessionUtil.getIsMyFriend(getAccount())) {
            showIsNotFriendDialog("请先添加好友，才能发送个人名片");
            return;
        }
        // Single selection in card mode, so the picker is expected to return one account.
        MySelectOption mySelectOption=new MySelectOption();
        mySelectOption.title="选择联系人";
        mySelectOption.isMoreSelect=false;
        mySelectOption.isGetCard=true;
        ContactActivity.start(getActivity(), rqCode,mySelectOption);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResultrequestCode:" + requestCode + " resultCode" + resultCode + "data:" + data);
        // A cancelled picker or a missing intent ends here without sending.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == rqCode) {
            // Accounts come back under "RESULT_DATA". An empty or missing list sends nothing, and
            // only the first entry is used.
            ArrayList<String> accounts = data.getStringArrayListExtra("RESULT_DATA");
            if (accounts == null || accounts.isEmpty()) {
                return;
            }

            final String account = accounts.get(0);
            showConfirm(account);
        }
    }

    private void showConfirm(final String account) {
        StringBuffer showContent=new StringBuffer();
        showContent.append("确定要将“");
        showContent.append(SessionUtil.getUserInfo(account).getName());
        showContent.append("”的名片");
        showContent.append("发送 ");

        // The target wording depends on the session type. Example for a one-to-one chat:
        // "确定要将“A”的名片发送 给 B ?". Other session types get no target, only the trailing " ?".
        if (getSessionType() == SessionTypeEnum.P2P) {
            showContent.append("给 ").append(SessionUtil.getNick(getAccount()));
        } else if (getSessionType() == SessionTypeEnum.Team) {
            showContent.append("到 ").append(SessionUtil.getTeamName(getAccount()));
        } else if (getSessionType() == SessionTypeEnum.ChatRoom) {
            showContent.append("到 ").append(chatRoomTitle);
        }
        showContent.append(" ?");

        final CommentConfirmDialog confirmDialog=new CommentConfirmDialog(getActivity());
        confirmDialog.setTitle("确定发送").setContent(showContent.toString())
                .setAgree("确定").setCancel("取消").setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onAgree() {
                confirmDialog.dismiss();
                // The dialog is dismissed before sending, so the message goes out only on an
                // explicit agree.
                sendMsg(account);
            }
        });
        confirmDialog.show();
    }

    private void sendMsg(String account) {
        UserInfo userInfo = SessionUtil.getUserInfo(account);
        // 发送
        ContactCardAttachment attachment = new ContactCardAttachment();
        attachment.account=userInfo.getAccount();
        attachment.avatar=userInfo.getAvatar();
        attachment.nickName=userInfo.getName();
        IMMessage message = null;
        // Chat rooms are detected from the container's sessionType and need
        // ChatRoomMessageBuilder. Every other case uses MessageBuilder with getSessionType().
        if (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom) {
            message = ChatRoomMessageBuilder.createChatRoomCustomMessage(getAccount(), attachment);
        } else {
            message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment);
        }
        // The message's text content is a readable summary naming the recommended user.
        message.setContent("向您推荐"+userInfo.getName()+"个人名片");
        sendMessage(message);
    }

    /**
     * Builds a ContactSelectOption for picking exactly one contact in card mode. It is capped at
     * one selection with multi off.
     */
    public static ContactSelectOption getContactSelectOption() {
        ContactSelectOption option = new ContactSelectOption();
        option.title = "选择联系人";
        option.maxSelectNum = 1;
        option.multi = false;
        option.isContactCard = true;
        return option;
    }

}
