package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.garrano.lib.base.widget.dialog.CommentConfirmDialog;

import java.io.Serializable;

/**
 * An entry of a chat screen's "+" panel: an icon and a title; a tap runs onClick. An action that
 * starts a screen for a result starts it with rqCode; the chat screen hands the result with that
 * request code back to onActivityResult.
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;

    /** The request code of the screens this action starts for a result. */
    public int rqCode;

    /** Whether the action picks a location. */
    public boolean isLocation;

    /** The chat room's name, when the action is used in a chat room. */
    public String chatRoomTitle;

    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    /** The other account, or the team (chat room) id. */
    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /** A tap on the action. */
    public abstract void onClick();

    /** The result of a screen started with rqCode. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Sends message in the chat and shows it in its list. */
    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** Tells the user, in a dialog, why the action needs the other to be a friend. */
    protected void showIsNotFriendDialog(String content) {
        final CommentConfirmDialog confirmDialog = new CommentConfirmDialog(getActivity());
        confirmDialog.setContent(content);
        confirmDialog.setAgree("知道了");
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
