/*
 * Maps each shape attribute to its index in the ShapeView styleable array; ShapeDrawableBuilder
 * reads the attributes through these indexes.
 */
package com.garrano.lib.base.widget.shape.styleable;

import com.garrano.lib.base.R;

/**
 * <p>ShapeView 的形状属性索引
 */
public class ShapeViewStyleable {

    public int getShapeTypeStyleable() {
        return R.styleable.ShapeView_shape_type;
    }

    public int getSolidColorStyleable() {
        return R.styleable.ShapeView_shape_solidColor;
    }

    public int getRadiusStyleable() {
        return R.styleable.ShapeView_shape_radius;
    }

    public int getStrokeColorStyleable() {
        return R.styleable.ShapeView_shape_strokeColor;
    }

    public int getStrokeWidthStyleable() {
        return R.styleable.ShapeView_shape_strokeWidth;
    }
}
