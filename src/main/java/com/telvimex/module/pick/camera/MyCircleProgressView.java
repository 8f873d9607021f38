/*
 * Draws a circular progress indicator as a full background ring with a second arc painted over it.
 * The arc starts at twelve o'clock and grows clockwise in proportion to the stored fraction.
 * setProgress and reset update that fraction and call invalidate, so onDraw repaints the ring.
 */
package com.telvimex.module.pick.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvimex.module.pick.R;
import com.garrano.lib.base.utils.UIUtil;

public class MyCircleProgressView extends View {
    Paint mPaintProgress;
    Paint mPaintProgressColor;
    Path mPath;
    int mDiam = 70;
    float progress = 0f;
    RectF mRectF;
    private Paint ringPaint;

    public MyCircleProgressView(Context context) {
        super(context, null);
        initView();
    }

    public MyCircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        int circleWidth = 6;
        circleWidth = UIUtil.dipToPx(circleWidth);
        // The ring's diameter is the 70dp box minus one stroke width, so the centred stroke stays
        // inside the box.
        mDiam = UIUtil.dipToPx(70) - circleWidth;
        int measureDiam = UIUtil.dipToPx(70);
        // Centres the ring in the box. Example at 1px per dp: box 70, diameter 64, so the rect
        // spans 3 to 67 and the 6px stroke spans 0 to 70.
        mRectF = new RectF(measureDiam / 2 - mDiam / 2, measureDiam / 2 - mDiam / 2, measureDiam / 2 + mDiam / 2, measureDiam / 2 + mDiam / 2);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true); //设置抗锯齿
        ringPaint.setDither(true); // 设置画笔的一些特性
        ringPaint.setColor(getResources().getColor(R.color.c_fff));
        ringPaint.setStyle(Paint.Style.STROKE);  //设置显示模式空心环
        ringPaint.setStrokeWidth(circleWidth); //设置圆环的宽度
        // 进度画笔
        mPaintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintProgress.setStrokeWidth(circleWidth);
        mPaintProgress.setColor(getResources().getColor(R.color.c_fff));
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgressColor = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintProgressColor.setStrokeWidth(circleWidth);
        mPaintProgressColor.setColor(getResources().getColor(R.color.c_c43724));
        mPaintProgressColor.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so that the progress arc paints on top of it.
        addBgProgress(canvas);
        addProgress(canvas);
    }

    private void addProgress(Canvas canvas) {
        Path path = new Path();
        path.reset();
        // Progress is a fraction of a full turn, so 0.5 gives a 180-degree sweep.
        float sweep = progress * 360f;
        // An angle of -90 degrees places the start of the arc at the top of the ring.
        path.arcTo(mRectF, -90f, sweep);
        canvas.drawPath(path, mPaintProgressColor);

    }

    private void addBgProgress(Canvas canvas) {

        mPath = new Path();
        mPath.reset();
        // The sweep is a full 360 degrees, so the start angle has no visible effect.
        mPath.arcTo(mRectF, 135f, 360f);
        canvas.drawPath(mPath, mPaintProgress);

    }

    public void reset() {
        progress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
