/*
 * TextView that answers every requestLayout with a posted measure and layout at its current size,
 * so its content is laid out again within the existing bounds.
 */
package com.telvimex.module.media.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 每次请求布局后，在下一帧按当前尺寸重新测量并布局的 TextView
 */
@SuppressLint("AppCompatCustomView")
public class RnTextView extends TextView {
    private boolean mRequestedLayout = false;

    public RnTextView(@NonNull Context context) {
        super(context);
    }

    public RnTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RnTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        // The normal pass is still requested. The posted one uses whatever width and height the
        // view has when it executes.
        super.requestLayout();
        mRequestedLayout = true;
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                mRequestedLayout = false;
                // EXACTLY specs pin the measure to the current width and height, so the text is
                // re-wrapped but the view does not grow or shrink in this pass.
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));

                layout(getLeft(), getTop(), getRight(), getBottom());
                // Called directly so the TextView runs its own layout step even if layout() finds
                // the bounds unchanged.
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
