/*
 * Holds a pushed message: the wrapped JPush CustomMessage, routing and timing fields, and a
 * numeric type that is mapped to a category title.
 */
package com.alnoria.msg_notify.bean;

import cn.jpush.android.api.CustomMessage;

public class MyJPushMsg {
    public int type;//类型
    public String url;
    public long time;
    public String cover;
    public String serialNumber = "";
    public String shopsId = "";
    public String goodsId;

    public int showType;
    public int sendType;
    public CustomMessage customMessage;
    public String orderNo;

    public int routeType;
    public long endTime;

//1公告2交易3服务4收益

    public String getTypeTitle() {
        // Types 1 to 4 give the announcement, trade, service and earnings titles, matching
        // MsgNotifyBaseVm's codes. Any other value returns the empty string.
        String title = "";
        switch (type) {
            case 1:
                title = "公告";
                break;
            case 2:
                title = "交易通知";
                break;
            case 3:
                title = "服务通知";
                break;
            case 4:
                title = "收益通知";
                break;
        }
        return title;
    }
}
