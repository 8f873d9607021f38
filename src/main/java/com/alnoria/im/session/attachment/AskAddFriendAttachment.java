/*
 * Custom message attachment built from a caller-supplied content string; it packs no JSON payload
 * of its own and reads nothing back when parsed.
 */
package com.alnoria.im.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;

public class AskAddFriendAttachment extends CustomAttachment {

    public AskAddFriendAttachment(String content) {
        super(content);
    }


    @Override
    protected JSONObject packData() {
        return null;
    }

    @Override
    protected void parseData(JSONObject object) {

    }
}
