/*
 * A centred dialog collects a chat room password and passes it to a listener the caller sets.
 * initView routes the cancel, close and confirm views to this dialog's onClick. Confirm trims the
 * input and reports it, but the dialog stays open. The caller checks the password and calls
 * showWrongPwdTips when it is rejected.
 */
package com.alnoria.im.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoria.R;
import com.alnoria.ui.dialog.BaseDialog;

/**
 * <p>
 * PwdDialog
 */
public class JoinChatRoomPwdDialog extends BaseDialog {

    public interface OnResultListener {

        void onPwd(String pwd);
    }

    TextView mTvWrongPwdTips;

    EditText mEdtPwd;

    OnResultListener onResultListener;


    public JoinChatRoomPwdDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_dialog_join_chat_room;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {

        mEdtPwd = findViewById(R.id.edt_pwd);

        mTvWrongPwdTips = findViewById(R.id.tv_wrong_pwd_tips);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_close || i == R.id.tv_cancel) {
            dismiss();
        } else if (i == R.id.tv_confirm) {
            // With no listener set, confirm is ignored and the dialog stays open.
            if (onResultListener == null) {
                return;
            }
            String pwd = mEdtPwd.getText().toString().trim();
            // Blank or whitespace-only input, such as "  ", trims to empty and is ignored without
            // any message.
            if (TextUtils.isEmpty(pwd)) {
                return;
            }
            onResultListener.onPwd(pwd);
        }
    }

    /**
     * This needs initView to have run, because the tips view is looked up there. Nothing here
     * hides the tips again.
     */
    public void showWrongPwdTips(String msg) {

        mTvWrongPwdTips.setVisibility(View.VISIBLE);
        mTvWrongPwdTips.setText(msg);

    }


    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }
}
