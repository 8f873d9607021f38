/*
 * Carries the payload of a red-packet chat message as a custom attachment tagged "RedPacket".
 * parseData copies five keys from a fastjson object into the fields, and packData writes the same
 * five keys back, so the two methods must change together when a field is added.
 */
package com.netease.nim.uikit.business.redpacket.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;

/**
 * 红包消息显示类
 */

public class ReaPackAttachment extends CustomAttachment {
    public String redPacketId = "";//String 红包ID
    public String title = ""; //String 标题
    public int money = 0;   // 价格，未支付为0
    public String from;         //红包消息发出人
    public long time = 0;       //红包消息发出时间

    public ReaPackAttachment() {
        super("RedPacket");
    }

    @Override
    protected void parseData(JSONObject data) {
        redPacketId = data.getString("redPacketId");
        title = data.getString("title");
        // getInteger returns an Integer that is null when the key is absent, and unboxing null
        // into this int throws NullPointerException; getLong for time behaves the same way.
        money = data.getInteger("money");
        from = data.getString("from");
        time = data.getLong("time");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("redPacketId", redPacketId);
        data.put("title", title);
        data.put("money", money);
        data.put("from", from);
        data.put("time", time);
        return data;
    }
}
