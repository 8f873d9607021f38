/*
 * LinearLayout that, on every requestLayout, also posts a runnable that lays itself out again at
 * its current bounds once the message queue reaches it.
 */
package com.telvimex.module.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 每次请求布局后，在下一帧主动重新布局的 LinearLayout
 */
public class RnLinearLayout extends LinearLayout {
    private boolean mRequestedLayout = false;

    public RnLinearLayout(@NonNull Context context) {
        super(context);
    }

    public RnLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RnLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        // super still schedules the normal measure and layout pass. The posted pass only re-places
        // children using their last measured sizes.
        super.requestLayout();
        mRequestedLayout = true;
        // Each call posts a new runnable, and nothing here merges repeated requests.
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                mRequestedLayout = false;
                // Keeps the current bounds, then calls onLayout directly so the children are
                // positioned even if layout() sees no change.
                layout(getLeft(), getTop(), getRight(), getBottom());
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
