/*
 * Carries a shared shop's id, logo, name and numeric type, and maps that type to a verification
 * label for display.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ShareShopAttachment extends CustomAttachment {

    public String shopId = "";
    public String logo = "";
    public String shopName = "";
    public int shopType = 0;

    public ShareShopAttachment() {
        super(CustomAttachmentType.shop);
    }

    @Override
    protected void parseData(JSONObject data) {

        shopId = data.getString("shopId");
        logo = data.getString("logo");
        shopName = data.getString("shopName");
        // An absent shopType throws on unboxing; the three strings above are already set by then.
        shopType = data.getInteger("shopType");

    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("shopId", shopId);
        data.put("logo", logo);
        data.put("shopName", shopName);
        data.put("shopType", shopType);
        return data;
    }

    /**
     * Returns the enterprise verification label only for shopType 2; any other value, including
     * the default 0, gives the personal label.
     */
    public String getShopType() {

        if (2 == shopType) {
            return "企业认证";
        }

        return "个人认证";
    }
}
