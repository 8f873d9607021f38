/*
 * Models a custom chat attachment with the type tag "TXCB_Notification" that carries a
 * notification's text, routing fields, expiry and four nested notification-manager items.
 * parseData fills the fields from a JSON object, and packData writes the same 18 keys back out.
 * Between those two steps, isTimeOut compares the parsed endTime against the device clock.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.utils.JSONObjectUtil;
import com.garrano.lib.base.http.GsonUtil;

/**
 * 系统状态消息
 */

public class TxcbNotifyMsgAttachment extends CustomAttachment {
    public String title;
    public String content;
    public int showType;
    public int sendType;
    public int type;
    public int routeType;
    public String goodsId;
    public long time;
    public String url;
    public String orderNo;
    public long endTime;
    public String shopsId;
    public String serialNumber;
    public String cover;

    public MsgNotifyManagerItem announcement;//公告
    public MsgNotifyManagerItem deal;//交易
    public MsgNotifyManagerItem serve;//服务
    public MsgNotifyManagerItem income;//收入

    public TxcbNotifyMsgAttachment() {
        // The string handed to the superclass is the type tag for this attachment.
        super("TXCB_Notification");
    }

    /**
     * endTime is in epoch milliseconds, and a value of zero or less means no expiry. For example,
     * endTime 0 returns false, and an endTime one second in the past returns true.
     */
    public boolean isTimeOut() {
        return endTime > 0 ? endTime < System.currentTimeMillis() : false;
    }

    @Override
    protected void parseData(JSONObject data) {
        // All reads share one try block, so an exception on one key leaves that field and every
        // later field at its previous value. Each nested item is read as a JSON string and then
        // turned into a bean with Gson.
        try {
            announcement = GsonUtil.jsonToBean(data.getString("announcement"), MsgNotifyManagerItem.class);
            deal = GsonUtil.jsonToBean(data.getString("deal"), MsgNotifyManagerItem.class);
            serve = GsonUtil.jsonToBean(data.getString("serve"), MsgNotifyManagerItem.class);
            income = GsonUtil.jsonToBean(data.getString("income"), MsgNotifyManagerItem.class);
            title = JSONObjectUtil.getString("title", data);
            content = JSONObjectUtil.getString("content", data);
            showType = JSONObjectUtil.getInt("showType", data);
            sendType = JSONObjectUtil.getInt("sendType", data);
            type = JSONObjectUtil.getInt("type", data);
            routeType = JSONObjectUtil.getInt("routeType", data);
            goodsId = JSONObjectUtil.getString("goodsId", data);
            goodsId = JSONObjectUtil.getString("goodsId", data);
            url = JSONObjectUtil.getString("url", data);
            orderNo = JSONObjectUtil.getString("orderNo", data);
            endTime = JSONObjectUtil.getLong("endTime", data);
            shopsId = JSONObjectUtil.getString("shopsId", data);
            serialNumber = JSONObjectUtil.getString("serialNumber", data);
            cover = JSONObjectUtil.getString("cover", data);
            time = JSONObjectUtil.getLong("time", data);
        } catch (Exception e) {
        }

    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("content", content);
        data.put("title", title);
        data.put("showType", showType);
        data.put("sendType", sendType);
        data.put("type", type);
        data.put("url", url);
        data.put("routeType", routeType);
        data.put("endTime", endTime);
        data.put("serialNumber", serialNumber);
        data.put("shopsId", shopsId);
        data.put("orderNo", orderNo);
        // The nested items are stored as objects here, not as strings, while parseData reads each
        // of them back through getString before converting it with Gson.
        data.put("announcement", announcement);
        data.put("deal", deal);
        data.put("serve", serve);
        data.put("income", income);
        data.put("goodsId", goodsId);
        data.put("cover", cover);
        data.put("time", time);
        return data;
    }
}
