package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvimex.module.media.R;

/**
 * 评论输入弹窗：底部一个输入框和发送按钮。
 * The dialog only collects the text: every change goes to onInputChange, and the send button
 * hands the text and the input's window token to onSendComment, where the caller posts it. The
 * text is then cleared; unsent text stays while the same dialog is closed and shown again.
 */
public class MediaCommentDialog extends Dialog {

    EditText mEdtInput;
    TextView mTvSend;
    String mHint;
    boolean isTransparentBg;
    OnCommentListener onCommentListener;

    public MediaCommentDialog(@NonNull Context context) {
        this(context, false);
    }

    /**
     * @param isTransparentBg true leaves the screen behind undimmed, for a host that already
     *                        shows its own backdrop
     */
    public MediaCommentDialog(@NonNull Context context, boolean isTransparentBg) {
        super(context, R.style.dialog_default_style);
        this.isTransparentBg = isTransparentBg;
    }

    /**
     * @param placeholder the input's hint; an empty one keeps the default hint
     */
    public MediaCommentDialog(@NonNull Context context, String placeholder) {
        this(context, false);
        if (!TextUtils.isEmpty(placeholder)) {
            mHint = placeholder;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_dialog_comment_input);
        setWindowsStyle();

        mEdtInput = findViewById(R.id.edt_input);
        mTvSend = findViewById(R.id.tv_send);
        if (mHint != null) {
            mEdtInput.setHint(mHint);
        }
        mEdtInput.requestFocus();

        mEdtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the input holds text.
                mTvSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (onCommentListener != null) {
                    onCommentListener.onInputChange(s.toString());
                }
            }
        });

        mTvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEdtInput.getText().toString();
                if (TextUtils.isEmpty(content) || onCommentListener == null) {
                    return;
                }
                onCommentListener.onSendComment(content, mEdtInput.getWindowToken());
                mEdtInput.setText("");
            }
        });
    }

    private void setWindowsStyle() {
        Window window = getWindow();
        // Decor padding is removed so the MATCH_PARENT width reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        if (isTransparentBg) {
            window.setDimAmount(0.0f);
        }
        // The keyboard opens with the dialog and the input sits on top of it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Sets the input's hint, such as "回复" and a name. May be called before the first show.
     */
    public void setReplyTips(String tips) {
        mHint = tips;
        if (mEdtInput != null) {
            mEdtInput.setHint(tips);
        }
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public interface OnCommentListener {
        void onInputChange(String content);

        void onSendComment(String content, IBinder windowToken);
    }
}
