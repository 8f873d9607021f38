/*
 * Response for creating a service chat; adds one string, data, to the HttpBaseBean fields.
 */
package com.netease.nim.uikit.my.bean;

import com.garrano.lib.base.http.HttpBaseBean;

public class CreateServiceChatBean extends HttpBaseBean {
    public String data;
}
