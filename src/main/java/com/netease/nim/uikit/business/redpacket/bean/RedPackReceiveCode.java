package com.netease.nim.uikit.business.redpacket.bean;

/**
 * 红包领取code
 */

public class RedPackReceiveCode {
    //已领取
    public static final int IS_RECEIVE = 105;
    //已过期
    public static final int IS_TIME_OUT = 106;
    //已经领完
    public static final int IS_COMPLETED = 107;
    //没有该红包
    public static final int IS_NO_EXIST = 108;
    //非持牌用户
    public static final int IS_IDENTITY_ERROR = 109;
    //你尚未领取该红包
    public static final int IS_NOT_RECEIVE = 110;
}
