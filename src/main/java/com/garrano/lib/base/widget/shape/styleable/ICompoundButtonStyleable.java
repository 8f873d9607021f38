/*
 * Declares six int getters, one per compound button drawable state plus the default, that
 * implementations supply to locate styleable attribute values.
 */
package com.garrano.lib.base.widget.shape.styleable;

/**
 * <p>可化按钮属性
 */
public interface ICompoundButtonStyleable {

    int getButtonSelectedDrawableStyleable();

    int getButtonPressedDrawableStyleable();

    int getButtonCheckedDrawableStyleable();

    int getButtonFocusedDrawableStyleable();

    int getButtonDisabledDrawableStyleable();

    int getButtonDrawableStyleable();
}
