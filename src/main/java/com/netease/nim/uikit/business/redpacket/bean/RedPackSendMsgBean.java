/*
 * Builds the JSON of a red-packet message: setData replaces data with a new DataBean, and
 * getJsonStr serializes the whole object with Gson.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.google.gson.Gson;

/**
 * 红包消息
 */

public class RedPackSendMsgBean {
    /**
     * Gson also writes private fields, so "RedPacket" appears under the type key.
     */
    private String type = "RedPacket";
    public DataBean data;

    /**
     * redPacketId and time are left at null and 0.
     */
    public void setData(int money, String title, String source) {
        data = new DataBean();
        data.money = money;
        data.title = title;
        data.from = source;
    }

    public static class DataBean {
        public int money; // 价格，未支付为0
        public String redPacketId;
        public long time;
        public String title;
        public String from;
    }

    public String getJsonStr() {
        return new Gson().toJson(this);
    }

}
