/*
 * Adds only a context constructor to the library's ColorTransitionPagerTitleView and inherits its
 * color transition unchanged.
 */
package com.garrano.lib.base.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 指示器标题，颜色随翻页在普通色和选中色之间过渡
 */
public class MyColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public MyColorTransitionPagerTitleView(Context context) {
        super(context);
    }
}
