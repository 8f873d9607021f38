/*
 * Menu entry: the key chooses which search screen opens, and the title is the text shown.
 */
package com.netease.nim.uikit.business.session.search.bean;

public class SearchMenuItem {

    public SearchMenuKey key;

    public String title;

}
