/*
 * Shows a caller-supplied HTML string in a Tencent X5 WebView inside a full-screen, centred
 * dialog. The markup is handed over in the constructor and loaded once in onCreate, after the
 * layout and window size are set. The dialog closes from the close icon, the back key or a touch
 * outside.
 */
package com.telvimex.module.media.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.telvimex.module.media.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class TopicRewardRuleDialog extends Dialog {
    /**
     * HTML markup rendered as it is; it is read only in onCreate, so changing it after that does
     * not reload the page.
     */
    public String content;

    public TopicRewardRuleDialog(@NonNull Context context, String content) {
        super(context, R.style.dialog_default_style);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_dialog_topic_reward_rule);
        // Runs after setContentView so the window attributes apply to the inflated layout;
        // subclasses can override the three protected getters to change size or position.
        setWindowsStyle();

        WebView rule = findViewById(R.id.wb_rule);
        WebSettings settings = rule.getSettings();
        settings.setJavaScriptEnabled(true); //设置JS
        settings.setSupportZoom(false); //禁止缩放
        settings.setBuiltInZoomControls(false); //隐藏缩放按钮
        settings.setDisplayZoomControls(false); //隐藏缩放按钮

        // With a null base URL, relative links or resources in the markup have nothing to resolve
        // against; the markup is decoded as UTF-8.
        rule.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        findViewById(R.id.iv_topic_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置弹框的基本属性
     */
    protected void setWindowsStyle() {
        Window dialogWindow = getWindow();
        // Clears the decor view's padding so a MATCH_PARENT window reaches the screen edges
        // instead of keeping the theme's inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWidthStyle();
        lp.height = getHeightStyle();
        lp.gravity = getGravity();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 设置dialog 在屏幕的位置 居中
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * 设置窗口的宽度 满屏
     */
    protected int getWidthStyle() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 高
     */
    protected int getHeightStyle() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 获取动画效果
     */
    protected int getAnimations() {
        return com.garrano.lib.base.R.style.DataSheetAnimation;
    }

}
