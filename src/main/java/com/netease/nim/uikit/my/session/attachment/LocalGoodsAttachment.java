/*
 * Carries a goods item shown in chat, using the same key names as the matching fields of
 * CollectionAttachment but read from a flat object only. Packing and parsing use matching keys.
 */
package com.netease.nim.uikit.my.session.attachment;

import com.alibaba.fastjson.JSONObject;

public class LocalGoodsAttachment extends CustomAttachment {


    public String serialNumber;
    public String shopsId;
    public String cover;
    public String goodsname;
    public String goodsYears;
    public String price;
    public int collectionType;

    public LocalGoodsAttachment() {
        super(CustomAttachmentType.localGoods);
    }

    @Override
    protected void parseData(JSONObject data) {

        this.serialNumber = data.getString("serialNumber");
        this.shopsId= data.getString("shopsId");
        this.cover = data.getString("cover");
        this.goodsname= data.getString("goodsname");
        try {
            this.goodsYears = data.getString("goodsYears");
        }catch (Exception e){
            e.printStackTrace();
        }
        this.price = data.getString("price");
        // Read last: an absent collectionType throws on unboxing after every other field is set,
        // and CustomAttachParser keeps the partly filled attachment.
        this.collectionType= data.getInteger("collectionType");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("serialNumber",this.serialNumber);
        data.put("shopsId",this.shopsId);
        data.put("cover",this.cover);
        data.put("goodsname",this.goodsname);
        try {
            data.put("goodsYears",this.goodsYears);
        }catch (Exception e){
            e.printStackTrace();
        }

        data.put("price",this.price);
        // Always written, so a packed item parses back without that failure.
        data.put("collectionType",this.collectionType);
        return data;
    }
}
