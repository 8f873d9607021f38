/*
 * A bottom-anchored dialog that collects a six-digit PIN from on-screen digit keys, shows one
 * indicator per entered digit, and passes an MD5 hash of the digits to a listener once the sixth
 * is entered. Digit and delete keys route through onClick to addPwd or delPwd. Both change the
 * shared buffer textPwd and then call setPwdShow, which redraws the indicators and sets the
 * isCanAdd flag. Views are looked up in onCreate, so key handling and clearPwd act on views that
 * exist only once the dialog has been created. A listener has to be set with setOnPwdListener
 * before the sixth digit or the forgot-password link, since both call it directly.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garrano.lib.base.R;
import com.garrano.lib.base.utils.LogUtil;
import com.garrano.lib.base.utils.MD5;

/**
 * 密码提示框
 */
public class PassWordDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The six indicator views, one per digit position; setPwdShow shows the first n of them, where
     * n is the number of digits entered.
     */
    View mIvPwd1;
    View mIvPwd2;
    View mIvPwd3;
    View mIvPwd4;
    View mIvPwd5;
    View mIvPwd6;
    OnPwdListener onPwdListener;

    /**
     * Digits entered so far, in order; its length drives the indicators, and reaching six triggers
     * the callback.
     */
    StringBuffer textPwd = new StringBuffer();

    private Context context;
    /**
     * Cleared once six digits are held, so further digit taps are ignored; set again whenever
     * setPwdShow sees fewer than six, for example after a delete.
     */
    boolean isCanAdd = true;

    public PassWordDialog(Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before styling and lookups so that findViewById can resolve the views
        // it contains.
        this.setContentView(R.layout.base_dialog_password);
        setWindowsStyle();
        mIvPwd1 = findViewById(R.id.mIvPwd1);
        mIvPwd2 = findViewById(R.id.mIvPwd2);
        mIvPwd3 = findViewById(R.id.mIvPwd3);
        mIvPwd4 = findViewById(R.id.mIvPwd4);
        mIvPwd5 = findViewById(R.id.mIvPwd5);
        mIvPwd6 = findViewById(R.id.mIvPwd6);

        View pwd1 = findViewById(R.id.mTvInputPwd1);
        View pwd2 = findViewById(R.id.mTvInputPwd2);
        View pwd3 = findViewById(R.id.mTvInputPwd3);
        View pwd4 = findViewById(R.id.mTvInputPwd4);
        View pwd5 = findViewById(R.id.mTvInputPwd5);
        View pwd6 = findViewById(R.id.mTvInputPwd6);
        View pwd7 = findViewById(R.id.mTvInputPwd7);
        View pwd8 = findViewById(R.id.mTvInputPwd8);
        View pwd9 = findViewById(R.id.mTvInputPwd9);
        View pwd0 = findViewById(R.id.mTvInputPwd0);
        View pwddel = findViewById(R.id.mIvInputDel);
        View mIvClose = findViewById(R.id.mIvClose);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View tv_forget_pwd = findViewById(R.id.tv_forget_pwd);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a check, so setOnPwdListener must have run before
                // this link can be tapped; the dialog closes afterwards.
                onPwdListener.forgetPwd();
                dismiss();
            }
        });

        // All ten digit keys and the delete key share this dialog's onClick, which tells them
        // apart by view id.
        pwd1.setOnClickListener(this);
        pwd2.setOnClickListener(this);
        pwd3.setOnClickListener(this);
        pwd4.setOnClickListener(this);
        pwd5.setOnClickListener(this);
        pwd6.setOnClickListener(this);
        pwd7.setOnClickListener(this);
        pwd8.setOnClickListener(this);
        pwd9.setOnClickListener(this);
        pwd0.setOnClickListener(this);
        pwddel.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        // Clears the decor padding so a MATCH_PARENT width reaches the screen edges, then applies
        // size, gravity and animation from the overridable getters, so a subclass can change any
        // one of them.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(getAnimations());
    }

    protected int getAnimations() {
        return R.style.DataSheetAnimation;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getHeightStyle() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthStyle() {
        return LinearLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        // Each digit key appends its own digit character; an id not matched here does nothing.
        int id = v.getId();
        if (id == R.id.mTvInputPwd1) {
            addPwd("1");
        } else if (id == R.id.mTvInputPwd2) {
            addPwd("2");
        } else if (id == R.id.mTvInputPwd3) {
            addPwd("3");
        } else if (id == R.id.mTvInputPwd4) {
            addPwd("4");
        } else if (id == R.id.mTvInputPwd5) {
            addPwd("5");
        } else if (id == R.id.mTvInputPwd6) {
            addPwd("6");
        } else if (id == R.id.mTvInputPwd7) {
            addPwd("7");
        } else if (id == R.id.mTvInputPwd8) {
            addPwd("8");
        } else if (id == R.id.mTvInputPwd9) {
            addPwd("9");
        } else if (id == R.id.mTvInputPwd0) {
            addPwd("0");
        } else if (id == R.id.mIvInputDel) {
            delPwd();
        }
    }

    /**
     * 删除密码数值
     */
    private void delPwd() {
        // On an empty buffer nothing is removed and nothing is redrawn; otherwise the last digit
        // is dropped, and the redraw re-enables input because the length falls below six.
        if (textPwd.length() > 0) {
            textPwd.deleteCharAt(textPwd.length() - 1);
            setPwdShow();
        }
    }

    /**
     * 添加密码数值
     */
    private void addPwd(String value) {
        // Blocks a seventh digit: with six digits held, the buffer stays full until a delete or
        // clearPwd.
        if (!isCanAdd) {
            return;
        }
        textPwd.append(value);
        setPwdShow();
    }

    /**
     * 设置密码显示样式
     */
    private void setPwdShow() {
        int length = textPwd.length();
        // Worked case: length 3 shows indicators 1 to 3 and hides 4 to 6; INVISIBLE keeps their
        // space, so the row does not shift.
        mIvPwd1.setVisibility(length >= 1 ? View.VISIBLE : View.INVISIBLE);
        mIvPwd2.setVisibility(length >= 2 ? View.VISIBLE : View.INVISIBLE);
        mIvPwd3.setVisibility(length >= 3 ? View.VISIBLE : View.INVISIBLE);
        mIvPwd4.setVisibility(length >= 4 ? View.VISIBLE : View.INVISIBLE);
        mIvPwd5.setVisibility(length >= 5 ? View.VISIBLE : View.INVISIBLE);
        mIvPwd6.setVisibility(length >= 6 ? View.VISIBLE : View.INVISIBLE);
        // At six digits, input is locked and the digits are hashed with MD5.MD5_32 before toPay is
        // called, so the listener receives the hash rather than the digits. Deleting one digit and
        // entering another calls toPay again.
        if (textPwd.length() >= 6) {
            isCanAdd = false;
            String pwd = MD5.MD5_32(textPwd.toString());
            onPwdListener.toPay(pwd);
        } else {
            isCanAdd = true;
        }
        LogUtil.d("textPwd length:" + textPwd.length());
    }

    /**
     * 清理密码
     */
    public void clearPwd() {
        if (textPwd.length() > 0) {
            // Replaces the buffer instead of trimming it; the redraw hides every indicator and
            // sets isCanAdd back to true. An empty buffer is left alone.
            textPwd = new StringBuffer();
            setPwdShow();
        }
    }

    /**
     * 支付密码回掉
     */
    public interface OnPwdListener {
        /**
         * Called each time the buffer reaches six digits, with the hash of those digits.
         */
        void toPay(String pwd);

        /**
         * 忘记密码
         */
        void forgetPwd();
    }

    /**
     * 设置支付密码回掉
     * @param onPwdListener
     */
    public void setOnPwdListener(OnPwdListener onPwdListener) {
        this.onPwdListener = onPwdListener;
    }
}
