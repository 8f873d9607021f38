/*
 * Carries a recommended contact's account, avatar and nickname, read and written under the same
 * three keys, so a packed card parses back unchanged; absent keys parse as null.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ContactCardAttachment extends CustomAttachment{

    public String account;
    public String avatar;
    public String nickName;

    public ContactCardAttachment() {
        super(CustomAttachmentType.ContactCard);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.account = data.getString("account");
        this.avatar = data.getString("avatar");
        this.nickName = data.getString("nickName");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("account",this.account);
        data.put("avatar",this.avatar);
        data.put("nickName",this.nickName);
        return data;
    }
}
