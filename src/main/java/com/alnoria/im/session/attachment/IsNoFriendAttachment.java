/*
 * Custom attachment whose content is always the fixed string "isNoFriend"; it adds no JSON payload
 * and ignores any data handed to parseData.
 */
package com.alnoria.im.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.session.attachment.CustomAttachment;

public class IsNoFriendAttachment extends CustomAttachment {

    public IsNoFriendAttachment(){
        super("isNoFriend");
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    @Override
    protected void parseData(JSONObject object) {

    }
}
