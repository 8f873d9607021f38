/*
 * Touch listener for a TextView that reacts only to a ClickableSpan under the finger. On DOWN or
 * UP it maps the touch point through the text layout to a character offset and looks up spans
 * there, firing the first span's onClick on UP. It returns true only when a span is hit. Touches
 * elsewhere, and every MOVE, fall through to the view's own handling.
 */
package com.telvimex.module.media.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Description :内嵌链接处理类，可以通过点击，传递点击到下方
 */
public class LinkTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The listener must be attached to a TextView, since any other view fails this cast.
        TextView textView = (TextView) v;
        // 返回显示在textview上的内容
        CharSequence text = textView.getText();

        // Spans are looked up on a Spannable made from the displayed text, so text carrying no
        // spans yields none.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        ClickableSpan[] link = null;

        int action = event.getAction();
        boolean result = false;
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing the padding and then
            // adding the scroll offset.
            x -= textView.getTotalPaddingLeft();
            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();
            y += textView.getScrollY();

            Layout layout = textView.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            link = spannable.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                result = true;
                if (action == MotionEvent.ACTION_UP) {
                    // Only the first span at that offset is clicked, and only on UP. Consuming
                    // DOWN is what makes the matching UP arrive here.
                    link[0].onClick(textView);
                }
            }
        }

        return result;
    }
}
