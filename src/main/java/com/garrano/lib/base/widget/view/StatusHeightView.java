/*
 * A blank spacer view whose measured height is always the system status bar height. Its width
 * comes from the normal measure pass.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 沉浸式头部占位的空间，set动态高度
 */

public class StatusHeightView extends View {
    public StatusHeightView(Context context) {
        super(context);
    }

    public StatusHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so any layout_height set in XML has no effect on this view's
        // height.
        setMeasuredDimension(getMeasuredWidth(), getStatusHeight(getContext()));
    }

    private int getStatusHeight(Context context) {
        // The method returns -1 if the platform has no dimen named status_bar_height, because
        // getIdentifier returns 0 for a missing resource.
        int statusHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");//获取status_bar_height资源的ID
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);//根据资源ID获取响应的尺寸值
        }
        return statusHeight;
    }
}
