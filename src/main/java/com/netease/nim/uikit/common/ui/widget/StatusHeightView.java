/*
 * Makes an empty view whose height equals the system status bar height, so it can hold that space
 * in a layout; the width comes from the normal measure pass.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 专门加入到布局中，作为状态栏高度的占比区域
 */
public class StatusHeightView extends View {
    public StatusHeightView(Context context) {
        super(context);
    }

    public StatusHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusHeightView(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super
                .onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the width from super.onMeasure but replaces the height, so layout params for
        // height have no effect on this view.
        setMeasuredDimension(getMeasuredWidth(), getStatusHeight(getContext()));
    }

    private int getStatusHeight(Context context) {
        int result = -1;
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        // The dimen is looked up by name in the android package; if no such resource exists, the
        // height stays -1.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
