/*
 * Response that adds one string, onlineCustomer, to the HttpBaseBean fields.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class NewServiceChatBean extends HttpBaseBean {
    public String onlineCustomer;
}
