/*
 * Shows a centred confirm box set up through chained setters before it is shown. onCreate reads
 * the stored fields once to fill the layout, so later setter calls do not change a dialog that was
 * already created. The exception is the listener, which is read at click time. An empty title or
 * cancel text leaves that view as the layout has it, and an empty agree text keeps the layout's
 * label. Every click dismisses the dialog first, then calls onAgree or onCancel.
 */
package com.garrano.lib.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrano.lib.base.R;

/**
 * 居中的确认提示框：可选标题、内容、取消和确认按钮。
 * 没有设置取消文字时只显示确认按钮；点击按钮后弹框关闭，再回掉监听
 */
public class CommentConfirmDialog extends AlertDialog implements View.OnClickListener {
    String title;
    String content;
    String agree;
    String cancel;
    /**
     * Colors are color ints; 0 keeps the layout's color.
     */
    int contentColor;
    int agreeColor;
    int cancelColor;
    /**
     * A Gravity value for the content, used unless tvContentIsCenter is set.
     */
    int contentGravity = Gravity.START;
    /**
     * When true the content is centred, whatever setContentGravity gave.
     */
    public boolean tvContentIsCenter;
    /**
     * Top and bottom padding of the content in dp; -1 keeps the layout's padding.
     */
    int contentPadding = -1;
    /**
     * Text size of the content in px; 0 keeps the layout's size.
     */
    float contentTextSize;
    boolean isShowIvClose;
    OnDialogListener onDialogListener;

    public CommentConfirmDialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls below need this layout to be inflated first.
        this.setContentView(R.layout.base_dialog_comment_confirm);
        setWindowsStyle();
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        TextView tvAgree = (TextView) findViewById(R.id.tv_agree);
        View ivClose = findViewById(R.id.iv_close);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvContent.setText(content);
        tvContent.setGravity(tvContentIsCenter ? Gravity.CENTER : contentGravity);
        if (contentColor != 0) {
            tvContent.setTextColor(contentColor);
        }
        if (contentTextSize > 0) {
            // The size is in raw pixels, unlike setTextSize(float), which takes sp.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        }
        if (contentPadding >= 0) {
            // Converts dp to px: at density 3, a padding of 10 gives 30 px at the top and bottom,
            // while the left and right padding stay as they were.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, contentPadding,
                    getContext().getResources().getDisplayMetrics());
            tvContent.setPadding(tvContent.getPaddingLeft(), padding, tvContent.getPaddingRight(), padding);
        }
        if (!TextUtils.isEmpty(agree)) {
            tvAgree.setText(agree);
        }
        if (agreeColor != 0) {
            tvAgree.setTextColor(agreeColor);
        }
        if (!TextUtils.isEmpty(cancel)) {
            tvCancel.setText(cancel);
            tvCancel.setVisibility(View.VISIBLE);
        }
        if (cancelColor != 0) {
            tvCancel.setTextColor(cancelColor);
        }
        ivClose.setVisibility(isShowIvClose ? View.VISIBLE : View.GONE);

        tvAgree.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Because the dialog is dismissed before the callback, a listener that opens another
        // dialog or finishes the activity does so after this one has closed.
        dismiss();
        if (onDialogListener == null) {
            return;
        }
        // The close icon also reaches this point but matches neither id, so it only dismisses.
        int id = v.getId();
        if (id == R.id.tv_agree) {
            onDialogListener.onAgree();
        } else if (id == R.id.tv_cancel) {
            onDialogListener.onCancel();
        }
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is four fifths of the screen; a screen 1080 px wide gives 864 px.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained. This setTitle
     * overloads AlertDialog's setTitle(CharSequence), and a String argument selects it.
     */
    public CommentConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommentConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CommentConfirmDialog setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public CommentConfirmDialog setContentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    /**
     * The value is in dp; any negative value, not only -1, keeps the layout's padding.
     */
    public CommentConfirmDialog setContentPadding(int contentPadding) {
        this.contentPadding = contentPadding;
        return this;
    }

    public CommentConfirmDialog setContentTextSize(float contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public CommentConfirmDialog setAgree(String agree) {
        this.agree = agree;
        return this;
    }

    public CommentConfirmDialog setAgreeColor(int agreeColor) {
        this.agreeColor = agreeColor;
        return this;
    }

    public CommentConfirmDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public CommentConfirmDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    public CommentConfirmDialog setShowIvClose(boolean isShowIvClose) {
        this.isShowIvClose = isShowIvClose;
        return this;
    }

    public CommentConfirmDialog setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    /**
     * 按钮回掉
     */
    public interface OnDialogListener {
        void onAgree();

        void onCancel();
    }
}
