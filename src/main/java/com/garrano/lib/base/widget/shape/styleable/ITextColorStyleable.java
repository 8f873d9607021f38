/*
 * Declares int getters for per-state text colour attributes, plus start, centre and end colours
 * and an orientation for a text gradient.
 */
package com.garrano.lib.base.widget.shape.styleable;

/**
 * <p>文字颜色属性接口
 */
public interface ITextColorStyleable {

    int getTextSelectedColorStyleable();

    int getTextPressedColorStyleable();

    /**
     * Returns 0 unless overridden, so implementations without a checked text colour need not
     * provide one.
     */
    default int getTextCheckedColorStyleable() {
        return 0;
    }

    int getTextFocusedColorStyleable();

    int getTextDisabledColorStyleable();

    int getTextColorStyleable();

    int getTextStartColorStyleable();

    int getTextCenterColorStyleable();

    int getTextEndColorStyleable();

    int getTextGradientOrientationStyleable();
}
