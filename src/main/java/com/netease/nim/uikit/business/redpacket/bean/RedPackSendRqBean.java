/*
 * Plain fields of a send request; pushContent starts as "红包".
 */
package com.netease.nim.uikit.business.redpacket.bean;

/**
 * 红包发送请求
 */

public class RedPackSendRqBean {
    public int money;
    public int num;
    public int type;
    public String toId;
    public String title;
    public String payPw;
    public String jsonString;
    public String pushContent = "红包";
}
