/*
 * Response wrapping the quick-reply list in data; the list is null until set.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class QuickReplyData extends HttpBaseBean {
    public List<QuickReplyItem> data;
}
