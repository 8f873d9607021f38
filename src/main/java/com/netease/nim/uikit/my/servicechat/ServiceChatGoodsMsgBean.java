/*
 * A serializable goods item for service chat; Gson also accepts "id" for productId and
 * "sellingPrice" for price.
 */
package com.netease.nim.uikit.my.servicechat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceChatGoodsMsgBean implements Serializable {

    @SerializedName(value = "productId", alternate = {"id"})
    public String productId;
    @SerializedName(value = "price", alternate = {"sellingPrice"})
    public String price;
    public String cover;
    public String productName;

}
