/*
 * Carries a shared forum post: id, type, text content, cover image and a duration, packed and
 * parsed under the same five keys.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ShareForumMsgAttachment extends CustomAttachment {
    public String forumId;

    public String cover;
    public String content;
    public String forumType;

    public int duration = 0;

    public ShareForumMsgAttachment() {
        super(CustomAttachmentType.shareForumMsg);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.forumId = data.getString("forumId");
        this.forumType = data.getString("forumType");
        this.content = data.getString("content");
        this.cover = data.getString("cover");
        // Read last through getInteger: an absent key throws on unboxing after the four strings
        // are set, and duration stays 0.
        this.duration = data.getInteger("duration");

    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("forumId", this.forumId);
        data.put("forumType", this.forumType);
        data.put("content", this.content);
        data.put("cover", this.cover);
        data.put("duration", this.duration);
        return data;
    }
}
