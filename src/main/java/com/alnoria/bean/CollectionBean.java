/*
 * Holds one collection item as parsed from JSON, with display helpers for the cover image and for
 * a price label.
 */
package com.alnoria.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class CollectionBean implements Serializable {

    public String category;
    public String goodsId = "";
    public String createTime = "";
    public String owner = "";
    public boolean isSelect;
    public boolean isMore;
    public int type;
    public String goodsName = "";
    /**
     * Gson fills these fields from either key name, so responses that use the alternate names
     * still populate them.
     */
    @SerializedName(value = "coverImg", alternate = {"goodsImg"})
    private String coverImg = "";
    @SerializedName(value = "price", alternate = {"goodsPrice"})
    public String price = "";
    public String serialNumber = "";
    public int collectType = 1;
    public String shopsId = "";
    public String specs;
    public int goodsMember;
    public String introduce;

    @SerializedName(value = "goodsYears", alternate = {"years"})
    public String goodsYears = "";

    public String getPrice() {
        // A null price makes the BigDecimal constructor throw, as does non-numeric text; both are
        // caught and leave 0, which yields the fixed label.
        float price = 0f;
        try {
            price = new BigDecimal(this.price).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (price <= 0) {
            return "面议";
        }
        // The raw string is returned, not the parsed number: "12.50" gives "¥12.50", while "0",
        // "-3" or "abc" give the fixed label.
        return "¥" + this.price;
    }

    public String getImage() {
        return coverImg;
    }
}
