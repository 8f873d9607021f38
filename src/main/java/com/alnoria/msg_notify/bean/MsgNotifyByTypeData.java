/*
 * Wraps a response carrying one page of notification items for a single type.
 */
package com.alnoria.msg_notify.bean;

import com.garrano.lib.base.http.HttpBaseBean;

import java.util.List;

public class MsgNotifyByTypeData extends HttpBaseBean {
    public List<MsgNotifyDetailItem> data;
}
