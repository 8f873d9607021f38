/*
 * Holds a response whose data field groups four MsgNotifyManagerItem entries, one each for
 * announcement, deal, serve and income.
 */
package com.alnoria.msg_notify.bean;

import com.netease.nim.uikit.my.session.attachment.MsgNotifyManagerItem;
import com.garrano.lib.base.http.HttpBaseBean;

public class MsgNotifyAllData extends HttpBaseBean {
    public NotifyData data;
    public class NotifyData{
        public MsgNotifyManagerItem announcement;
        public MsgNotifyManagerItem deal;
        public MsgNotifyManagerItem serve;
        public MsgNotifyManagerItem income;
    }
}
