/*
 * A plain View whose background is drawn from XML attributes. The constructor reads the ShapeView
 * attribute set and hands it, with a shared styleable mapping, to a ShapeDrawableBuilder, then
 * applies the built drawable as the background. Callers can fetch the builder later to change the
 * shape.
 */
package com.garrano.lib.base.widget.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.garrano.lib.base.R;
import com.garrano.lib.base.widget.shape.builder.ShapeDrawableBuilder;
import com.garrano.lib.base.widget.shape.styleable.ShapeViewStyleable;

/**
 * <p>形状视图
 */
public class ShapeView extends View {

    private final ShapeDrawableBuilder mShapeDrawableBuilder;
    /**
     * Static, so every ShapeView passes the same instance to its builder.
     */
    private static final ShapeViewStyleable STYLEABLE = new ShapeViewStyleable();

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        mShapeDrawableBuilder = new ShapeDrawableBuilder(this, typedArray, STYLEABLE);
        // Recycled right after the builder is constructed, so the builder must read every value it
        // needs inside its constructor.
        typedArray.recycle();
        mShapeDrawableBuilder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return mShapeDrawableBuilder;
    }
}
