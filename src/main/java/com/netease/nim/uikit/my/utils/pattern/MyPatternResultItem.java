/*
 * Holds one text match for span styling: its text, its start and end indexes, whether it is a link
 * or a phone number, and whether it can be clicked.
 */
package com.netease.nim.uikit.my.utils.pattern;

public class MyPatternResultItem {

    /**
     * 结果内容
     */
    public String content;

    /**
     * 开始位置
     */
    public int start;

    /**
     * 结束位置
     */
    public int end;

    /**
     * 是否是链接
     */
    public boolean isLink;

    /**
     * 是否是电话
     */
    public boolean isPhone;

    /**
     * 是否能被点击
     */
    public boolean isCanClick = true;

}
