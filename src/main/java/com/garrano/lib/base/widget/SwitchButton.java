/*
 * Draws a pill-shaped toggle and flips it on click. onClick calls setChecked, which redraws and
 * notifies the listener only on a real change. onMeasure asks for 50 by 30 dp, and onDraw paints
 * the track in the state's color with a c_fff circle at one end.
 */
package com.garrano.lib.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrano.lib.base.R;

/**
 * 开关按钮：点击切换选中状态，状态改变时回掉监听
 */
public class SwitchButton extends View implements View.OnClickListener {
    boolean isChecked;
    OnCheckedChangeListener onCheckedChangeListener;

    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so calling setOnClickListener from outside would
        // replace the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
    }

    /**
     * Notifies the listener when the state changes, also when it is set from code.
     */
    public void setChecked(boolean checked) {
        // Returning early avoids a needless redraw and a duplicate listener call.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this asks for 100 by 60 px; resolveSize keeps that size unless an exact
        // size or a smaller maximum is given.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2;
        mRect.set(0, 0, getWidth(), height);
        mPaint.setColor(getResources().getColor(isChecked ? R.color.base_switch_on : R.color.base_switch_off));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The thumb sits at the right end when checked and at the left end otherwise.
        float cx = isChecked ? getWidth() - radius : radius;
        mPaint.setColor(getResources().getColor(R.color.c_fff));
        // The thumb's radius is height/2 minus height/15, so a 60 px tall view gets a 26 px thumb
        // inside a 4 px ring of track.
        canvas.drawCircle(cx, radius, radius - height / 15, mPaint);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
