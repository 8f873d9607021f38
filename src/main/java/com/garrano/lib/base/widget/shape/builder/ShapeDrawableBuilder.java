/*
 * Turns shape attributes from a TypedArray into a GradientDrawable and sets it as a view's
 * background. ShapeViewStyleable supplies the attribute indexes. The constructor reads every value
 * once, so intoBackground can later build the drawable without the array.
 */
package com.garrano.lib.base.widget.shape.builder;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.garrano.lib.base.widget.shape.styleable.ShapeViewStyleable;

/**
 * <p>形状背景构建器：按读到的属性构建 GradientDrawable，设为视图的背景
 */
public class ShapeDrawableBuilder {

    private final View mView;

    private final int mShape;
    private final int mSolidColor;
    private final int mRadius;
    private final int mStrokeColor;
    private final int mStrokeWidth;

    /**
     * Reads every attribute here, since the caller recycles the array right after.
     */
    public ShapeDrawableBuilder(View view, TypedArray typedArray, ShapeViewStyleable styleable) {
        mView = view;
        // Attributes that are not set fall back to a transparent rectangle with square corners and
        // no stroke.
        mShape = typedArray.getInt(styleable.getShapeTypeStyleable(), GradientDrawable.RECTANGLE);
        mSolidColor = typedArray.getColor(styleable.getSolidColorStyleable(), Color.TRANSPARENT);
        mRadius = typedArray.getDimensionPixelSize(styleable.getRadiusStyleable(), 0);
        mStrokeColor = typedArray.getColor(styleable.getStrokeColorStyleable(), Color.TRANSPARENT);
        mStrokeWidth = typedArray.getDimensionPixelSize(styleable.getStrokeWidthStyleable(), 0);
    }

    /**
     * 构建背景并设置给视图
     */
    public void intoBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(mShape);
        drawable.setColor(mSolidColor);
        drawable.setCornerRadius(mRadius);
        // A width of 0 means no border, so setStroke is skipped and a stroke colour on its own has
        // no effect.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        mView.setBackground(drawable);
    }
}
