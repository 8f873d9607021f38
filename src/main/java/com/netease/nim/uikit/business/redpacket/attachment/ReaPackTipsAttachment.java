/*
 * Holds the three ids of a red-packet tip message as a custom attachment tagged "ReaPackMsgTips".
 * parseData and packData read and write the same three keys.
 */
package com.netease.nim.uikit.business.redpacket.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;

/**
 * 红包消息显示Tips类
 */

public class ReaPackTipsAttachment extends CustomAttachment {
    public String redPacketId = "";//String 红包ID
    public String redPackSendId = "";
    public String receiveId = "";

    public ReaPackTipsAttachment() {
        super("ReaPackMsgTips");
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString returns null for a missing key, which overwrites the empty-string default.
        redPacketId = data.getString("redPacketId");
        redPackSendId = data.getString("redPackSendId");
        receiveId = data.getString("receiveId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("redPacketId", redPacketId);
        data.put("redPackSendId", redPackSendId);
        data.put("receiveId", receiveId);
        return data;
    }
}
