package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Fallback for unknown types; the parser gives it the message's own type, and the payload is kept
 * as it came, so that a stored message can still be read by a version that knows its type.
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content; // 消息内容
    private String json; // 原始数据

    public DefaultCustomAttachment() {
        super("0");
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any payload is shown as a fixed "cannot display in this version" text; if data is null,
        // content stays null.
        json = data.toJSONString();
        content = "当前版本暂无法展示该类型消息";
    }

    @Override
    protected JSONObject packData() {
        // The payload as it came; without one, toJson writes only the type.
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(json);
        } catch (Exception e) {

        }
        return data;
    }

    public String getContent() {
        return content;
    }
}
