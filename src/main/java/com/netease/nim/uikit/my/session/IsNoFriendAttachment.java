/*
 * Marks a message whose only content is its type. Parsing ignores any payload, and packData
 * returns null, so CustomAttachParser.packData writes the type with no data key.
 */
package com.netease.nim.uikit.my.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;
import com.netease.nim.uikit.my.session.attachment.CustomAttachmentType;

public class IsNoFriendAttachment extends CustomAttachment {

    public IsNoFriendAttachment() {
        super(CustomAttachmentType.isNoFriend);
    }

    @Override
    protected void parseData(JSONObject data) {

    }

    @Override
    protected JSONObject packData() {
        return null;
    }
}
