/*
 * Suppresses the click that would otherwise follow a long press. performLongClick sets
 * isLongClicked, and onTouchEvent then turns the next ACTION_UP into ACTION_CANCEL before the
 * TextView handles it. Each ACTION_DOWN clears the flag, so the next ordinary tap still clicks.
 */
package com.garrano.lib.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 含可点击文字的 TextView：长按之后抬手不再触发链接点击
 */
public class ControlClickSpanTextView extends AppCompatTextView {
    /**
     * True from the moment a long click fires until the next down event.
     */
    boolean isLongClicked;

    public ControlClickSpanTextView(Context context) {
        super(context);
    }

    public ControlClickSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlClickSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performLongClick() {
        isLongClicked = true;
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isLongClicked = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP && isLongClicked) {
            // The up after a long press is passed on as a cancel, so neither a span nor the view
            // gets a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            // The up event is reported as consumed, since the cancel already ended the gesture.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
