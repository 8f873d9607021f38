/*
 * Carries a red-packet refund or status notice as a custom attachment tagged "ReaPackMsgRefund".
 * Its five string fields map one to one onto keys of the same name in both directions.
 */
package com.netease.nim.uikit.business.redpacket.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;

/**
 * 红包退款消息
 */

public class RedPackRefundAttachment extends CustomAttachment {
    public String redPackStatus = "";//红包状态,1-已领取,2-已退款
    public String content = "";
    public String from = "";
    public String toId = "";
    public String redPackId = "";

    public RedPackRefundAttachment() {
        super("ReaPackMsgRefund");
    }

    @Override
    protected void parseData(JSONObject data) {
        // The status is read as a string such as "1" or "2", not as a number, and a missing key
        // leaves the field null.
        redPackStatus = data.getString("redPackStatus");
        content = data.getString("content");
        from = data.getString("from");
        toId = data.getString("toId");
        redPackId = data.getString("redPackId");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("redPackStatus", redPackStatus);
        data.put("content", content);
        data.put("from", from);
        data.put("toId", toId);
        data.put("redPackId", redPackId);
        return data;
    }
}
