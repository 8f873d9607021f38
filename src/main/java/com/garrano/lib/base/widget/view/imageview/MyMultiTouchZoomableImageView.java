/*
 * An image view that draws through a matrix built from two parts: mBaseMatrix fits the picture,
 * centred, into the view, and mSuppMatrix adds the pinch zoom, drag and double-tap zoom on top.
 * Every change goes through applyMatrix. It shifts mSuppMatrix to keep the picture on screen, then
 * sets base followed by supplementary as the image matrix. A new bitmap or a new view size refits
 * the base, and each touch event feeds both gesture detectors.
 */
package com.garrano.lib.base.widget.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放图片：图片居中完整显示，双指缩放，放大后可拖动，双击放大或还原
 */
public class MyMultiTouchZoomableImageView extends AppCompatImageView {
    /**
     * Upper limit for mSuppMatrix's own scale; the lower limit is 1, where the picture just fits
     * the view.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * mBaseMatrix fits the picture into the view; mSuppMatrix holds the user's zoom and drag.
     */
    Matrix mBaseMatrix = new Matrix();
    Matrix mSuppMatrix = new Matrix();
    Matrix mDrawMatrix = new Matrix();
    RectF mRect = new RectF();
    /**
     * Scratch array for reading matrix values, so getScale does not allocate on each call.
     */
    float[] mValues = new float[9];
    ScaleGestureDetector mScaleDetector;
    GestureDetector mGestureDetector;

    public MyMultiTouchZoomableImageView(Context context) {
        this(context, null);
    }

    public MyMultiTouchZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The target total scale is clamped to 1..4 and then turned back into a relative
                // factor. At scale 3, a pinch factor of 2 targets 6, which clamps to 4, so the
                // view zooms by 4/3.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom(target / scale, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() <= 1f) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    mSuppMatrix.reset();
                    applyMatrix();
                } else {
                    // Zooming about the tap point keeps that point under the finger.
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A new picture starts unzoomed, and then the base matrix refits to the picture's size.
        mSuppMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * 清除图片和缩放
     */
    public void clear() {
        setImageBitmap(null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed picture keeps the drag; otherwise a pager around it may take the swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        mBaseMatrix.reset();
        // Before layout the width or height is 0, so the fit waits until onSizeChanged.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private void zoom(float factor, float focusX, float focusY) {
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading only the x scale is enough because every scale here uses the same factor on both
        // axes.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * Keeps the picture on screen: centred along a side where it is smaller than the view, and
     * with no gap at the edges along a side where it is larger.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The picture's bounds under the current matrices show where it would land on screen
            // before any correction.
            mDrawMatrix.mapRect(mRect);
            float dx = offset(mRect.left, mRect.right, getWidth());
            float dy = offset(mRect.top, mRect.bottom, getHeight());
            mSuppMatrix.postTranslate(dx, dy);
        }
        // The matrix is rebuilt after the translation so that the drawn matrix includes the
        // correction.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Centres a side that is no larger than the view. A 600 px span starting at 50 in a
            // 1000 px view moves by (1000 − 600) / 2 − 50 = 150.
            return (size - (end - start)) / 2 - start;
        }
        // On a side larger than the view, a gap at either end is closed by moving that edge to the
        // view's border.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
