/*
 * Order details for a service chat, parsed by Gson from the content JSON and saved per team.
 * goodsImg also reads goodsCoverImg, and goodsCount also reads num.
 */
package com.netease.nim.uikit.my.servicechat;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceChatOrderMsgBean implements Serializable {
    public String orderNo;
    public String goodsName;
    @SerializedName(value = "goodsImg", alternate = "goodsCoverImg")
    public String goodsImg;
    public String price;
    @SerializedName(value = "goodsCount", alternate = "num")
    public String goodsCount;
    public String totalPrice;
    public String createTime;
    public String stackInitialName;
}
