/*
 * Carries a shared chat room's id, room id, name and numeric type. parseData and packData use the
 * same four keys, so packing and then parsing gives back the same values.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ChatRoomAttachment extends CustomAttachment {

    public String id;
    public String chatRoomId;
    public String chatRoomName;
    public int  chatRoomType;

    public ChatRoomAttachment() {
        super(CustomAttachmentType.shareChatRoom);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.id = data.getString("id");
        this.chatRoomId = data.getString("chatRoomId");
        this.chatRoomName = data.getString("chatRoomName");
        // getInteger yields null for an absent key, and unboxing that into the int throws after
        // the three strings are already set. CustomAttachParser catches the exception and still
        // returns the partly filled attachment.
        this.chatRoomType= data.getInteger("chatRoomType");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id",this.id);
        data.put("chatRoomId",this.chatRoomId);
        data.put("chatRoomName",this.chatRoomName);
        data.put("chatRoomType",this.chatRoomType);
        return data;
    }
}
