/*
 * Draws a full ring in the rim colour and, on top of it, an arc whose sweep in degrees is the
 * progress value. Both are stroked at the same 4 dp width. setProgress clamps the value and
 * setBarColor recolours the arc, and each of them redraws the view.
 */
package com.garrano.lib.base.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrano.lib.base.R;

/**
 * 圆形进度：底圈上按角度画出进度弧，progress 为 0 到 360 度
 */
public class ProgressWheel extends View {
    int progress;
    Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF mRect = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float barWidth = 4 * getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(barWidth);
        mRimPaint.setColor(getResources().getColor(R.color.base_progress_rim));
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barWidth);
        mBarPaint.setColor(getResources().getColor(R.color.base_widget_text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by half the stroke width because the stroke is centred on the
        // path, and this keeps it inside the padding. With a 12 px stroke, a 100 px view without
        // padding draws its path from 6 to 94.
        float half = mBarPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mRimPaint);
        // The bar starts at the top and runs clockwise.
        canvas.drawArc(mRect, -90, progress, false, mBarPaint);
    }

    /**
     * @param progress 进度角度，0 到 360
     */
    public void setProgress(int progress) {
        // Values outside the range are clamped, so 400 becomes 360 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public void setBarColor(int barColor) {
        mBarPaint.setColor(barColor);
        invalidate();
    }
}
