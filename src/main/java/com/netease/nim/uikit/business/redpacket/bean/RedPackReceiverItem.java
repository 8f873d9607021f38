/*
 * Describes one person's claim of a red packet; RedPackReceiveAdapter reads isMax, receiveNick,
 * receiveAvatar and createTime2 from it.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包领取人信息
 */

public class RedPackReceiverItem implements Serializable {
    public String id = "";
    public String redPacketId = "";
    public String memberNo = "";
    public String money = "";
    public String createTime = "";
    public String createTime2 = "";
    public boolean isMax;
    public String receiveNick = "";
    public String receiveAvatar = "";
    public long time;

    public RedPackReceiverItem() {
    }

    /**
     * Only five keys are read. A missing key stops reading there, and isMax, createTime2,
     * receiveNick, receiveAvatar and time always keep their defaults.
     */
    public RedPackReceiverItem(JSONObject json) {
        try {
            this.id = json.getString("id");
            this.redPacketId = json.getString("redPacketId");
            this.memberNo = json.getString("memberNo");
            this.money = json.getString("money");
            this.createTime = json.getString("createTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
