/*
 * A TextView that ignores its own click when the touch landed on a link, working with the nested
 * movement method that finds those links. On each touch event the view clears linkHit and then
 * passes the event to TextView. When CustomLinkMovementMethod is the view's movement method, it
 * hit-tests link spans and sets linkHit on this view. performClick then reports a link tap as
 * handled without running the view's own click handling.
 */
package com.garrano.lib.base.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {
    /**
     * Set by CustomLinkMovementMethod when a touch falls on a ClickableSpan. Cleared at the start
     * of every touch event.
     */
    public boolean linkHit;

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // A link tap returns true without calling super, so the view's own OnClickListener does
        // not fire as well as the span's onClick.
        if (linkHit) {
            return true;
        } else {
            return super.performClick();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared before super dispatches to the movement method. Without this, a flag
        // left over from an earlier link tap would block a later plain tap.
        linkHit = false;
        boolean res = super.onTouchEvent(event);
        return res;
    }

    /**
     * Shared through getInstance and meant to be installed on a TextView as its movement method.
     */
    public static class CustomLinkMovementMethod extends LinkMovementMethod {

        static CustomLinkMovementMethod sInstance;

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Only down and up events are hit-tested against links. Move, cancel and other actions
            // go straight to Touch for scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll. For example, a touch at x=120 with 20px left padding and scrollX 0 gives
                // layout x=100.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // A zero-width range at off returns every ClickableSpan that covers that
                // character.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    //链接被点击
                    if (action == MotionEvent.ACTION_UP) {
                        // If spans overlap, only the first one returned is clicked or highlighted.
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down, the link's text range is selected so it shows as pressed.
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    }
                    if (widget instanceof MyTextView) {
                        ((MyTextView) widget).linkHit = true;
                    }
                    return true;
                } else {
                    // With no link under the touch, any link highlight is cleared, and super still
                    // handles the event. Returning false leaves the event unconsumed.
                    Selection.removeSelection(buffer);
                    //需要删除选择，但文本仍可选
                    super.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }

        /**
         * The instance is created on the first call and reused after that.
         */
        public static CustomLinkMovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new CustomLinkMovementMethod();

            return sInstance;
        }
    }
}
