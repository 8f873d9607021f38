/*
 * One selectable complaint option: a type code, its title and a selected flag.
 */
package com.netease.nim.uikit.my.bean;

public class ComplaintServiceItem {
    /**
     * 投诉类型
     */
    public int type;
    /**
     * 标题
     */
    public String title;
    /**
     * 是否选中
     */
    public boolean isSelect;

}
