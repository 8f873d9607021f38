/*
 * Confirmation dialog that shows a chat session's avatar and nickname with an optional file line,
 * then reports the user's choice. Callers configure it through chained setters before showing it,
 * since onCreate reads the fields once when it builds the view. Clicking agree or the file line
 * dismisses the dialog and calls the matching OnDialogListener method, while cancel only
 * dismisses.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.garrano.lib.base.utils.GlideUtil;

public class CommentSendDialog extends Dialog {
    public Context mContext;
    private SessionTypeEnum sessionTypeEnum;
    private String sessionNick;
    private String sessionAvatar;
    private String fileInfo;
    public OnDialogListener onDialogListener;
    /**
     * Defaults to true, so the arrow beside the file line shows unless it is turned off.
     */
    private boolean isShowNext = true;

    public CommentSendDialog(@NonNull Context context) {
        super(context, R.style.MMTheme);
        this.mContext = context;
    }

    /**
     * Setters return this for chaining and must be called before show, because initView reads the
     * fields only once, in onCreate.
     */
    public CommentSendDialog setSessionNick(String sessionNick) {
        this.sessionNick = sessionNick;
        return this;
    }

    public CommentSendDialog setSessionAvatar(String sessionAvatar) {
        this.sessionAvatar = sessionAvatar;
        return this;
    }

    public CommentSendDialog setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
        return this;
    }

    public CommentSendDialog setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
        return this;
    }

    public CommentSendDialog setShowNext(boolean isShowNext) {
        this.isShowNext = isShowNext;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any content is set, as Dialog requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment_send, null);
        ImageView ivAvatar = view.findViewById(R.id.iv_avatar);
        TextView tvNickname = view.findViewById(R.id.tv_nickname);
        TextView tvFileInfo = view.findViewById(R.id.tv_file_info);
        View ivNextTips = view.findViewById(R.id.iv_next_tips);

        // Team uses its avatar URL, or a default group image when the URL is empty; P2P loads the
        // URL as given; ChatRoom uses a fixed icon; any other type keeps the layout's image.
        if (SessionTypeEnum.Team == sessionTypeEnum) {
            if (!TextUtils.isEmpty(sessionAvatar)) {
                GlideUtil.loadImageCircle(mContext, ivAvatar, sessionAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.nim_avatar_group);
            }
        } else if (SessionTypeEnum.P2P == sessionTypeEnum) {
            GlideUtil.loadImageCircle(mContext, ivAvatar, sessionAvatar);
        } else if (SessionTypeEnum.ChatRoom == sessionTypeEnum) {
            ivAvatar.setImageResource(R.drawable.ic_msg_roomchat);
        }
        // Empty fileInfo hides the file line and its arrow and disables the click, so seeFile
        // cannot fire.
        if (!TextUtils.isEmpty(fileInfo)) {
            tvFileInfo.setText(fileInfo);
        } else {
            tvFileInfo.setVisibility(View.GONE);
            ivNextTips.setVisibility(View.GONE);
            tvFileInfo.setEnabled(false);
        }
        // Turning next off keeps the file text visible but hides the arrow and disables its click.
        if (!isShowNext) {
            ivNextTips.setVisibility(View.GONE);
            tvFileInfo.setEnabled(false);
        }
        tvNickname.setText(sessionNick);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        View tv_agree = view.findViewById(R.id.tv_agree);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            // Dismisses before calling the listener; the listener must be set beforehand, as it is
            // not null-checked.
            @Override
            public void onClick(View v) {
                dismiss();
                onDialogListener.onAgree();
            }
        });
        tvFileInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDialogListener.seeFile();
            }
        });
        // Back press and outside touches do not close it, so only the buttons or the file line do.
        setCancelable(false);
        setContentView(view);
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        void onAgree();

        void seeFile();
    }
}
