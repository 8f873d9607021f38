package com.netease.nim.uikit.my.camera2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a frame around each face it is handed, laid over the camera preview.
 */
public class FaceView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> mFaces = new ArrayList<>();

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.uikit_face_frame));
    }

    /**
     * The faces in this view's coordinates; an empty list clears the frames.
     */
    public void setFaces(ArrayList<RectF> faces) {
        mFaces.clear();
        if (faces != null) {
            mFaces.addAll(faces);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF face : mFaces) {
            canvas.drawRect(face, mPaint);
        }
    }
}
