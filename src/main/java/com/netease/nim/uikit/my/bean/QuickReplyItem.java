/*
 * One quick-reply text together with a flag marking whether it is selected.
 */
package com.netease.nim.uikit.my.bean;

public class QuickReplyItem {

    public String content;

    public boolean isSelect;

}
