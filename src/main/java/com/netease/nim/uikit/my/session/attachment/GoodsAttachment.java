/*
 * Carries a shared product's id, name, cover and price as strings. They are read through
 * JSONObjectUtil and written under the same four keys.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.my.utils.JSONObjectUtil;

public class GoodsAttachment extends CustomAttachment {


    /**
     * These empty-string defaults remain when a message has no data, because fromJson then never
     * calls parseData.
     */
    public String productName = "";
    public String cover = "";
    public String price = "";
    public String productId = "";

    public GoodsAttachment() {
        super(CustomAttachmentType.goods);
    }

    @Override
    protected void parseData(JSONObject data) {

        productName = JSONObjectUtil.getString("productName", data);
        cover = JSONObjectUtil.getString("cover", data);
        price = JSONObjectUtil.getString("price", data);
        productId = JSONObjectUtil.getString("productId", data);

    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("productId", productId);
        data.put("price", price);
        data.put("cover", cover);
        data.put("productName", productName);

        return data;
    }
}
