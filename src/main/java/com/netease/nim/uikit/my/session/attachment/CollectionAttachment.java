/*
 * Carries a shared collection item for display in chat. The fields are read from a payload that
 * may sit under a nested "payload" object, and are written back as a flat object with the same
 * keys. getTypename and getPrice derive display values from the parsed strings.
 */
package com.netease.nim.uikit.my.session.attachment;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class CollectionAttachment extends CustomAttachment {

    public String goodsname = "";
    public String cover = "";
    public String price = "";

    public String shopsId = "";
    public String serialNumber = "";

    public String goodsYears = "";

    public int id = 0;
    public String typename = "";
    public String category = "";

    public int collectionType = 0;

    /**
     * Returns the first non-empty value of goodsYears, category and typename. For example,
     * goodsYears "" and category "Coins" gives "Coins"; when all three are empty, typename is
     * returned as it is, which can be null after parsing.
     */
    public String getTypename(){

        if (!TextUtils.isEmpty(goodsYears)){
            return goodsYears;
        }

        if (!TextUtils.isEmpty(category)){
            return category;
        }

        return typename;

    }


    public CollectionAttachment() {
        super(CustomAttachmentType.Collection);
    }

    @Override
    protected void parseData(JSONObject data) {
        // When a nested "payload" object exists, its fields are read instead of the outer ones.
        JSONObject data0 = data.getJSONObject("payload");

        if (data0!=null){
            data = data0;
        }
        // getString returns null for absent keys, so these fields can lose their "" defaults.
        price = data.getString("price");
        typename = data.getString("typename");
        cover = data.getString("cover");
        goodsname = data.getString("goodsname");
        serialNumber = data.getString("serialNumber");
        shopsId = data.getString("shopsId");
        try {
            goodsYears = data.getString("goodsYears");
        } catch (Exception e) {
        }
        try {
            category = data.getString("category");
            // An absent collectionType makes unboxing throw. The exception is caught here, so
            // category keeps its parsed value and collectionType stays at 0.
            collectionType = data.getInteger("collectionType");
        } catch (Exception e) {

        }
        // getIntValue gives 0 for an absent id instead of throwing.
        id = data.getIntValue("id");


    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("price", price);
        data.put("typename", typename);
        data.put("cover", cover);
        data.put("goodsname", goodsname);
        data.put("serialNumber", serialNumber);
        data.put("shopsId", shopsId);
        try {
            data.put("goodsYears", goodsYears);
        } catch (Exception e) {

        }
        try {
            data.put("category", category);
            data.put("collectionType", collectionType);
        } catch (Exception e) {

        }
        return data;
    }

    /**
     * Parses the string exactly through BigDecimal before narrowing to float; for example, "12.50"
     * gives 12.5f. A null or non-numeric price throws.
     */
    public float getPrice() {
        return new BigDecimal(price).floatValue();
    }

}
