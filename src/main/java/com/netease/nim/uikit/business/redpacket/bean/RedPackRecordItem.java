/*
 * Holds one red-packet record with its raw fields plus display strings for
 * RedPackRecordClaimedAdapter.
 */
package com.netease.nim.uikit.business.redpacket.bean;

import com.google.gson.annotations.SerializedName;

public class RedPackRecordItem {
    public String id;// 红包记录Id
    public String redPacketId;//String 红包ID
    public String money; //    String 领取金额
    public String title;//String 红包标题
    public int num;// 红包个数
    public long time;

    //自定义
    public boolean isMySend;

    /**
     * The adapter shows these four strings as they are, with no formatting.
     */
    public String showTitle;
    public String showMoney;
    public String showTime;
    public String mySendTips;

    /**
     * Gson fills this field from the JSON key memberNo, not fromMember.
     */
    @SerializedName("memberNo")
    public String fromMember;
    public String toObj;
    public String orderNo;
    public String type;
    public int receiveNum;
    public String createTime;
    public String sendNick;
    public int status;// 0= 领取未成功 1= 领取成功
}
