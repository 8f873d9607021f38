/*
 * Input-panel action that opens the red-packet sending screen for the current session, but only
 * after checking that the user may send into it. onClick first rejects one-to-one chats with
 * non-friends. It then asks SessionUtil whether sending is allowed, and either starts
 * SendRedPackActivity or shows a one-button notice whose text depends on the session type.
 */
package com.netease.nim.uikit.business.session.actions;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.redpacket.activity.SendRedPackActivity;
import com.netease.nim.uikit.my.utils.SessionUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

public class RedPacketAction extends BaseAction {
    public RedPacketAction() {
        super(R.drawable.im_msg_action_redpack, R.string.input_panel_redpack);
        // Each action sets its own rqCode in the inherited field; this one uses 102, while
        // SolitaryAction uses 108.
        this.rqCode= 102;
    }

    @Override
    public void onClick() {
        // The friend check applies only to P2P sessions; team sessions go straight to the
        // send-permission check below.
        if (getSessionType() == SessionTypeEnum.P2P && !SessionUtil.getIsMyFriend(getAccount())) {
            showIsNotFriendDialog("请先添加好友，才能发送红包");
        } else {
            if (SessionUtil.getIsCanSendMsg(getAccount(), getSessionType())) {
                SendRedPackActivity.Companion.start(getActivity(), getAccount(), getSessionType());
            } else {
                // When sending is refused, the notice text is picked by session type, with a
                // generic message for any type other than P2P and Team.
                if (getSessionType() == SessionTypeEnum.P2P) {
                    showNuSendDialog("对方不是你好友,无法发送红包给对方");
                } else if (getSessionType() == SessionTypeEnum.Team) {
                    showNuSendDialog("您已不是该群成员，无法发送红包");
                } else {
                    showNuSendDialog("无法发送红包");
                }
            }
        }
    }
    
    /**
     * Both the cancel and agree callbacks only dismiss the dialog, so it informs the user and
     * changes no state.
     */
    private void showNuSendDialog(String content) {
        CommentConfirmDialog confirmDialog = new CommentConfirmDialog(getActivity());
        confirmDialog.setContent(content);
        confirmDialog.setContentPadding(48);
        confirmDialog.setAgree("知道了");
        confirmDialog.setAgreeColor(getActivity().getResources().getColor(R.color.c_d7ae6b));
        confirmDialog.setOnDialogListener(new CommentConfirmDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onAgree() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
