/*
 * Slides a full-width sheet up from the bottom with a report button and a cancel button. Both
 * buttons dismiss the dialog, and only the report button then calls onReport, when a listener is
 * set. The listener is read at click time, so it can be set before or after show.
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

/**
 * 底部举报弹框：举报和取消按钮
 */
public class MyCustom2Dialog extends AlertDialog {
    OnDialogListener onDialogListener;

    public MyCustom2Dialog(Context context) {
        super(context, R.style.dialog_default_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_custom2);
        setWindowsStyle();
        // The ids tv_report and tv_cancel must exist in base_dialog_custom2; otherwise
        // findViewById returns null and this line throws.
        findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDialogListener != null) {
                    onDialogListener.onReport();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置对话框的显示样式
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        // Zero decor padding, together with the MATCH_PARENT width, lets the sheet span the full
        // screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.DataSheetAnimation);
    }

    /**
     * 举报回掉
     */
    public interface OnDialogListener {
        void onReport();
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }
}
