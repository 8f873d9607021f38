package com.telvimex.module.media.widget;

/**
 * Paging callbacks; position is the index of the page concerned.
 */
public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放布局
     *
     * @param isNext   为下一个布局
     * @param position 下标
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中布局
     *
     * @param position 下标
     */
    void onPageSelected(int position, boolean xia);
}
