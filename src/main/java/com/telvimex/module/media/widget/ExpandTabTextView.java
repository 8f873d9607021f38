/*
 * Shows text that collapses to three lines or expands, with a toggle button, and reports what it
 * measured to an OnExpandListener. setText puts the text in the TextView and posts a check that
 * runs after layout. When showBtn is null the check measures lines and ellipsis itself; otherwise
 * it uses the caller's flags. Then setTextViewLines applies the height limit and the button label.
 * A click changes nothing here: it only reports the requested state through onOpen, and the view
 * changes when setText is called again.
 */
package com.telvimex.module.media.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telvimex.module.media.R;
import com.garrano.lib.base.utils.LogUtil;

public class ExpandTabTextView extends androidx.constraintlayout.widget.ConstraintLayout implements View.OnClickListener {
    private Context context;
    public TextView textView;
    private TextView btn;
    private final static int LINES=3;
    OnExpandListener onExpandListener;


    public ExpandTabTextView(Context context) {
        super(context);
    }

    public ExpandTabTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.media_view_text_expent, this, true);
        btn = (TextView) findViewById(R.id.btn);
        btn.setText("展开");
        btn.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.text_view);
    }

    public void setText(String str, Boolean showBtn,boolean showAll) {
        setText(new SpannableString(str),showBtn,showAll);
    }
    public void setText(SpannableString str, Boolean showBtn,boolean showAll) {
        textView.setText(str);

        // Posted because line counts and getLayout are only meaningful once the TextView has been
        // laid out with the new text; run immediately, they could see no layout or the old text.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (showBtn==null){
                    LogUtil.d("lineCount:"+textView.getLineCount());
                    // Ellipsis count of the last line. Nonzero means the text was cut off there.
                    // This branch calls the listener without a null check, so setOnExpandListener
                    // must come first.
                    int ellipsisCount = textView.getLayout().getEllipsisCount(textView.getLineCount() - 1);
                    //判断是否显示操作按钮
                    boolean hasEllipsis=false;
                    if (showBtn==null) {
                        // Example: 5 lines with no ellipsis gives true because 5 > 3, while 2
                        // lines with no ellipsis gives false.
                        hasEllipsis = textView.getLineCount() > LINES || ellipsisCount != 0;
                        onExpandListener.onHasEllipsis(hasEllipsis);
                    }
                    ellipsisCount = textView.getLayout().getEllipsisCount(textView.getLineCount() - 1);
                    boolean isShowAll=ellipsisCount>0;
                    if (ellipsisCount>0) {
                        btn.setText("展开");
                        btn.setVisibility(VISIBLE);
                    }else {
                        btn.setVisibility(GONE);
                    }

                    onExpandListener.onIsShowAll(ellipsisCount>0);
                    // The text expands only when it has more than three lines and the last line
                    // has no ellipsis. For example, 5 lines with ellipsis count 0 give isCollapse
                    // false, while any ellipsis, or text fitting in three lines, stays collapsed.
                    setTextViewLines(textView,btn,!(hasEllipsis && !isShowAll));
                }else{
                    // Caller-driven path. A hidden button is INVISIBLE, so it keeps its space. The
                    // text expands only for showBtn true with showAll false; (true, true) and
                    // (false, anything) collapse.
                    btn.setVisibility(showBtn?VISIBLE:INVISIBLE);
                    setTextViewLines(textView,btn,!(showBtn && !showAll));
                }

            }
        });
        // Replaces the click listener set in the constructor each time setText runs. showAll is
        // captured here, so a click reports the opposite of the showAll from the latest setText
        // call.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExpandListener!=null)
                onExpandListener.onOpen(!showAll);
            }
        });


    }




    /**
     * Expanding caps the height at the screen height in pixels; collapsing caps it at LINES lines.
     * setMaxHeight and setMaxLines each replace the TextView's previous maximum, so switching
     * modes does not leave the old limit in place.
     */
    private void setTextViewLines(TextView textView,TextView btnView, boolean isCollapse) {
        if (!isCollapse){
            textView.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
            btnView.setText("收起");

        }else {
            textView.setMaxLines(LINES);
            btnView.setText("展开");
        }
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onHasEllipsis and onIsShowAll fire only on the measured path, when showBtn is null; onOpen
     * fires on a button click with the state being requested.
     */
    public interface OnExpandListener {
        void onHasEllipsis(boolean isEllipsis);
        void onIsShowAll(boolean isShowAll);

        void onOpen(boolean isOpen);
    }
}
