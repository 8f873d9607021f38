/*
 * Bottom-sheet dialog offering three choices and a cancel button. Each choice reports its index 0,
 * 1 or 2 to an OnDialogListener and then closes the dialog. It keeps BaseDialog's defaults for
 * full width, bottom gravity and animation, and it wires its four buttons to its own onClick in
 * initView during onCreate.
 */
package com.alnoria.ui.dialog;

import android.content.Context;
import android.view.View;

import com.alnoria.R;

/**
 * @Description: 评论框底部弹出Dialog
 */

public class CommentBottomDialog extends BaseDialog {


    public CommentBottomDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comment_bottom;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_type_0).setOnClickListener(this);
        findViewById(R.id.tv_type_1).setOnClickListener(this);
        findViewById(R.id.tv_type_2).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel only dismisses. With no listener set, a choice still dismisses the dialog. Ids
        // not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_type_0:
                if (onDialogListener != null) {
                    onDialogListener.onType(0);
                }
                dismiss();
                break;
            case R.id.tv_type_1:
                if (onDialogListener != null) {
                    onDialogListener.onType(1);
                }
                dismiss();
                break;
            case R.id.tv_type_2:
                if (onDialogListener != null) {
                    onDialogListener.onType(2);
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }


    /**
     * Returns this for chaining, e.g. new CommentBottomDialog(ctx).setOnDialogListener(l).show().
     * The listener may be set before or after show, because onClick reads the field at click time.
     */
    public CommentBottomDialog setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    OnDialogListener onDialogListener;

    public interface OnDialogListener {
        void onType(int type);
    }
}
