/*
 * Carries an order summary shown in a service chat: goods image and name, total price, order
 * number, creation time, and two optional fields.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class ServiceChatOrderAttachment extends CustomAttachment {

    public String goodsImg;
    public String goodsName;
    public String totalPrice;
    public String orderNo;
    public String createTime;


    public String stackInitialName;

    public String goodsCount;

    public ServiceChatOrderAttachment() {
        super(CustomAttachmentType.ServiceChatOrder);
    }

    @Override
    protected void parseData(JSONObject data) {
        this.goodsImg = data.getString("goodsImg");
        this.goodsName = data.getString("goodsName");

        // "price" is accepted when "totalPrice" is absent
        if (data.get("totalPrice")!=null){
            this.totalPrice = data.getString("totalPrice");
        }else if (data.get("price")!=null) {
            this.totalPrice = data.getString("price");
        }


        this.orderNo = data.getString("orderNo");
        this.createTime = data.getString("createTime");

        // Optional keys: when one is absent, its field keeps its previous value, which is null on
        // a new instance.
        if (data.get("stackInitialName")!=null){
            this.stackInitialName = data.getString("stackInitialName");
        }

        if (data.get("goodsCount")!=null){
            this.goodsCount = data.getString("goodsCount");
        }



    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("goodsImg", this.goodsImg);
        data.put("goodsName", this.goodsName);
        // Always written as totalPrice. For example, {"price":"9.9"} parses to totalPrice "9.9"
        // and packs back under "totalPrice". If neither key is present, totalPrice stays null.
        data.put("totalPrice", this.totalPrice);
        data.put("orderNo", this.orderNo);
        data.put("createTime", this.createTime);
        data.put("stackInitialName", this.stackInitialName);
        data.put("goodsCount", this.goodsCount);

        return data;
    }
}
