/*
 * RecyclerView that follows every requestLayout with a posted layout pass at its current position
 * and size.
 */
package com.telvimex.module.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 每次请求布局后，在下一帧主动重新布局的 RecyclerView
 */
public class RnRecyclerView extends RecyclerView {
    private boolean mRequestedLayout = false;
    public RnRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        // The normal pass is still scheduled. The posted one adds a layout at whatever bounds the
        // view has when it runs.
        super.requestLayout();
        mRequestedLayout = true;
        // Each call posts its own runnable, so several requests in a row lead to several passes.
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                mRequestedLayout = false;
                // The bounds are unchanged, so onLayout is called directly to make the
                // RecyclerView lay out its children even when layout() finds nothing to do.
                layout(getLeft(), getTop(), getRight(), getBottom());
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
