/*
 * Parsed from a notification's params JSON; its type decides how MsgNotifyBaseVm routes or lays
 * out the item.
 */
package com.alnoria.msg_notify.bean;

import com.google.gson.annotations.SerializedName;

public class MsgNotifyDetailGoods {
    public String detail;
    public String orderNo; //orderNo
    /**
     * Gson fills this field from either the serialNumber or the goodsId key.
     */
    @SerializedName(value = "serialNumber", alternate = {"goodsId"})
    public String serialNumber;
    public String image = "";
    public String name = "";
    public String price = "";
    public String shopIds;//进入店铺的id

    public int type;
}
