/*
 * Describes one red packet, built either empty with its field defaults or from an org.json object.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包信息
 */

public class RedPackInfoBean implements Serializable {
    public String id = "";//String 红包ID
    public String fromMember = "";//String 支付人
    public String toObj = "";
    public String orderNo = "";
    public String createTime = "";
    public String money = "";// 红包金额
    public int num = 0; //int 红包个数
    public String type = ""; //String 红包类型 ,0-普通红包,1-拼手气红包,2-手气最佳红包
    public String status = ""; // 0待支付,1支付成功,2支付失败,3已取消
    public String receiveNum = "";//已领数量
    public String title = ""; //标题
    public long time = 0;

    public RedPackInfoBean() {
    }

    /**
     * Fields are read in order inside one try, and org.json throws JSONException for a missing or
     * mistyped key. If "type" is missing, type, status, receiveNum and time all keep their
     * defaults. title is never read here.
     */
    public RedPackInfoBean(JSONObject json) {
        try {
            this.id = json.getString("id");
            this.fromMember = json.getString("fromMember");
            this.toObj = json.getString("toObj");
            this.orderNo = json.getString("orderNo");
            this.createTime = json.getString("createTime");
            this.money = json.getString("money");
            this.num = json.getInt("num");
            this.type = json.getString("type");
            this.status = json.getString("status");
            this.receiveNum = json.getString("receiveNum");
            this.time = json.getLong("time");
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets a partly filled object instead of
            // an error.
            e.printStackTrace();
        }
    }
}
