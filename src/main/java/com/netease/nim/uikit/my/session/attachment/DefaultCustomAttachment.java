package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Fallback for unknown types; the type is "0" and the payload is not kept.
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content; // 消息内容

    public DefaultCustomAttachment() {
        super("0");
    }

    @Override
    protected void parseData(JSONObject data) {
        // Any payload becomes a fixed "cannot display in this version" text; if data is null,
        // content stays null.
        content = "当前版本暂无法展示该类型消息";
    }

    @Override
    protected JSONObject packData() {
        // content is display text, not JSON, so parsing usually fails and toJson then writes only
        // the type.
        JSONObject data = null;
        try {
            data = JSONObject.parseObject(content);
        } catch (Exception e) {

        }
        return data;
    }

    public String getContent() {
        return content;
    }
}
