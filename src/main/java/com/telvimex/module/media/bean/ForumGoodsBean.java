/*
 * One goods entry attached to a forum post, with an isSelect flag for selection state and string
 * price and image fields.
 */
package com.telvimex.module.media.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ForumGoodsBean implements Serializable {

    public boolean isSelect;
    public String goodsId;
    public String shopsId;

    public String goodsName ="";
    /**
     * Gson reads either "coverImg" or "goodsImg" into this field and writes it back as "coverImg";
     * price below likewise also accepts "goodsPrice".
     */
    @SerializedName(value = "coverImg",alternate = "goodsImg")
    public String coverImg ="";
    @SerializedName(value = "price",alternate = "goodsPrice")
    public String price ="";
    public String serialNumber ="";

    public int type =0;
    public int num = 0;
    public int status = 0;
}
